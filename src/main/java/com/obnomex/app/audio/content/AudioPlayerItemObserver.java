/*
 * Observer that casts each value to DownloadState and passes it to updateDownloadState on the
 * audio item view holder; other types throw ClassCastException.
 */
package com.obnomex.app.audio.content;

import androidx.lifecycle.Observer;

import com.obnomex.app.issue.DownloadState;

public final class AudioPlayerItemObserver implements Observer {
	public final AudioContentAdapter.AudioItemViewHolder handler;

	public AudioPlayerItemObserver(AudioContentAdapter.AudioItemViewHolder audioPlayerHandler) {
		this.handler = audioPlayerHandler;
	}

	@Override
	public final void onChanged(Object obj) {
		this.handler.updateDownloadState((DownloadState) obj);
	}
}
