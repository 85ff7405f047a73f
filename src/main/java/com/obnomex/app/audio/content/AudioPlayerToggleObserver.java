package com.obnomex.app.audio.content;

import androidx.lifecycle.Observer;

/**
 * Casts each value to Boolean and hands it with the stored handler to updatePlayPauseState.
 */
public final class AudioPlayerToggleObserver implements Observer {
	public final AudioContentAdapter.AudioPlayerHandler handler;

	public AudioPlayerToggleObserver(AudioContentAdapter.AudioPlayerHandler audioPlayerHandler) {
		this.handler = audioPlayerHandler;
	}

	@Override
	public final void onChanged(Object obj) {
		AudioContentAdapter.AudioPlayerHandler.updatePlayPauseState(this.handler, (Boolean) obj);
	}
}
