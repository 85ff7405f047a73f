/*
 * Observer that casts each value to Integer and passes it to updatePlaybackProgress on the audio
 * item view holder given at construction.
 */
package com.obnomex.app.audio.content;

import androidx.lifecycle.Observer;

public final class AudioPlayerProgressObserver implements Observer {
	public final AudioContentAdapter.AudioItemViewHolder handler;

	public AudioPlayerProgressObserver(AudioContentAdapter.AudioItemViewHolder audioPlayerHandler) {
		this.handler = audioPlayerHandler;
	}

	@Override
	public final void onChanged(Object obj) {
		this.handler.updatePlaybackProgress((Integer) obj);
	}
}
