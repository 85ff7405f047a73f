package com.obnomex.app.audio.content;

import androidx.lifecycle.Observer;

import com.obnomex.app.issue.DownloadState;

/**
 * Casts each value to DownloadState for updateDownloadState; a value of another type throws
 * ClassCastException.
 */
public final class AudioPlayerItemObserver implements Observer {
	public final AudioContentAdapter.AudioPlayerHandler handler;

	public AudioPlayerItemObserver(AudioContentAdapter.AudioPlayerHandler audioPlayerHandler) {
		this.handler = audioPlayerHandler;
	}

	@Override
	public final void onChanged(Object obj) {
		AudioContentAdapter.AudioPlayerHandler.updateDownloadState(this.handler, (DownloadState) obj);
	}
}
