package com.obnomex.app.audio.content;

import androidx.lifecycle.e0;

import com.obnomex.app.issue.DownloadState;

/**
 * Casts each value to DownloadState and hands it with the playback handler to
 * updateStateVisibility.
 */
public final class AudioServiceItemObserver implements e0 {
	public final AudioContentAdapter.AudioPlaybackHandler handler;

	public AudioServiceItemObserver(AudioContentAdapter.AudioPlaybackHandler audioPlaybackHandler) {
		this.handler = audioPlaybackHandler;
	}

	@Override
	public final void a(Object obj) {
		AudioContentAdapter.AudioPlaybackHandler.updateStateVisibility(this.handler, (DownloadState) obj);
	}
}
