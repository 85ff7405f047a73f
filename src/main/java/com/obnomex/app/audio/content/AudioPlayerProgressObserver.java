package com.obnomex.app.audio.content;

import androidx.lifecycle.e0;

/**
 * Casts each value to Integer and hands it with the stored handler to updatePlaybackProgress.
 */
public final class AudioPlayerProgressObserver implements e0 {
	public final AudioContentAdapter.AudioPlayerHandler handler;

	public AudioPlayerProgressObserver(AudioContentAdapter.AudioPlayerHandler audioPlayerHandler) {
		this.handler = audioPlayerHandler;
	}

	@Override
	public final void a(Object obj) {
		AudioContentAdapter.AudioPlayerHandler.updatePlaybackProgress(this.handler, (Integer) obj);
	}
}
