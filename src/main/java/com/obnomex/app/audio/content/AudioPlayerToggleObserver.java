/*
 * Observer that casts each value to Boolean and passes it to updatePlayPauseState on the audio
 * item view holder given at construction.
 */
package com.obnomex.app.audio.content;

import androidx.lifecycle.Observer;

public final class AudioPlayerToggleObserver implements Observer {
	public final AudioContentAdapter.AudioItemViewHolder handler;

	public AudioPlayerToggleObserver(AudioContentAdapter.AudioItemViewHolder audioPlayerHandler) {
		this.handler = audioPlayerHandler;
	}

	@Override
	public final void onChanged(Object obj) {
		this.handler.updatePlayPauseState((Boolean) obj);
	}
}
