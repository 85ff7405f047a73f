package com.obnomex.app.audio.content;

import androidx.lifecycle.e0;

/**
 * Casts each value to Integer and hands it with the stored handler to updateDownloadProgress.
 */
public final class AudioPlayerStateObserver implements e0 {
	public final AudioContentAdapter.AudioPlayerHandler handler;

	public AudioPlayerStateObserver(AudioContentAdapter.AudioPlayerHandler audioPlayerHandler) {
		this.handler = audioPlayerHandler;
	}

	@Override
	public final void a(Object obj) {
		AudioContentAdapter.AudioPlayerHandler.updateDownloadProgress(this.handler, (Integer) obj);
	}
}
