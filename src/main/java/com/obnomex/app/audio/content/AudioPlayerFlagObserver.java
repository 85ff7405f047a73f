/*
 * Observer that casts each value to Boolean and passes it to updateBookmarkState on the audio item
 * view holder given at construction.
 */
package com.obnomex.app.audio.content;

import androidx.lifecycle.Observer;

public final class AudioPlayerFlagObserver implements Observer {
	public final AudioContentAdapter.AudioItemViewHolder handler;

	public AudioPlayerFlagObserver(AudioContentAdapter.AudioItemViewHolder audioPlayerHandler) {
		this.handler = audioPlayerHandler;
	}

	@Override
	public final void onChanged(Object obj) {
		this.handler.updateBookmarkState((Boolean) obj);
	}
}
