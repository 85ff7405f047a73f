package com.obnomex.app.audio.content;

import androidx.lifecycle.Observer;

/**
 * Casts each value to Boolean and hands it with the stored handler to updateBookmarkState.
 */
public final class AudioPlayerFlagObserver implements Observer {
	public final AudioContentAdapter.AudioPlayerHandler handler;

	public AudioPlayerFlagObserver(AudioContentAdapter.AudioPlayerHandler audioPlayerHandler) {
		this.handler = audioPlayerHandler;
	}

	@Override
	public final void onChanged(Object obj) {
		AudioContentAdapter.AudioPlayerHandler.updateBookmarkState(this.handler, (Boolean) obj);
	}
}
