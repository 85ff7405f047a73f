/*
 * Connects a LiveData stream of download states to the audio content fragment.
 */
package com.obnomex.app.audio.content;

import androidx.lifecycle.Observer;

import com.obnomex.app.issue.DownloadState;

/**
 * Casts each value to DownloadState and passes it to AudioContentFragment.onDownloadStateChanged.
 */
public final class AudioContentFragmentItemObserver implements Observer {
	public final AudioContentFragment fragment;

	public AudioContentFragmentItemObserver(AudioContentFragment audioContentFragment) {
		this.fragment = audioContentFragment;
	}

	@Override
	public final void onChanged(Object obj) {
		// A null value passes the cast unchanged; a value of any other type throws
		// ClassCastException.
		this.fragment.onDownloadStateChanged((DownloadState) obj);
	}
}
