package com.obnomex.app.audio.content;

import androidx.lifecycle.Observer;

/**
 * Casts each value to Integer and hands it with the playback handler to updateDownloadProgress.
 */
public final class AudioServiceIndexObserver implements Observer {
	public final AudioContentAdapter.AudioPlaybackHandler handler;

	public AudioServiceIndexObserver(AudioContentAdapter.AudioPlaybackHandler audioPlaybackHandler) {
		this.handler = audioPlaybackHandler;
	}

	@Override
	public final void onChanged(Object obj) {
		AudioContentAdapter.AudioPlaybackHandler.updateDownloadProgress(this.handler, (Integer) obj);
	}
}
