package com.obnomex.app.audio.content;

import androidx.lifecycle.e0;

import com.obnomex.app.issue.DownloadState;

/**
 * Casts each value to DownloadState and passes it to AudioContentFragment.onIssueStateChanged.
 */
public final class AudioContentFragmentItemObserver implements e0 {
	public final AudioContentFragment fragment;

	public AudioContentFragmentItemObserver(AudioContentFragment audioContentFragment) {
		this.fragment = audioContentFragment;
	}

	@Override
	public final void a(Object obj) {
		AudioContentFragment.onIssueStateChanged(this.fragment, (DownloadState) obj);
	}
}
