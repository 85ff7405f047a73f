package com.obnomex.app.audio.content;

import androidx.lifecycle.e0;

/**
 * Casts each value to Boolean and hands it with the stored handler to updatePlayPauseState.
 */
public final class AudioPlayerToggleObserver implements e0 {
	public final AudioContentAdapter.AudioPlayerHandler handler;

	public AudioPlayerToggleObserver(AudioContentAdapter.AudioPlayerHandler audioPlayerHandler) {
		this.handler = audioPlayerHandler;
	}

	@Override
	public final void a(Object obj) {
		AudioContentAdapter.AudioPlayerHandler.updatePlayPauseState(this.handler, (Boolean) obj);
	}
}
