package com.obnomex.app.audio.content;

import androidx.lifecycle.e0;

/**
 * Casts each value to Integer and forwards it to AudioContentFragment.onDownloadProgressChanged.
 */
public final class AudioContentFragmentIndexObserver implements e0 {
	public final AudioContentFragment fragment;

	public AudioContentFragmentIndexObserver(AudioContentFragment audioContentFragment) {
		this.fragment = audioContentFragment;
	}

	@Override
	public final void a(Object obj) {
		AudioContentFragment.onDownloadProgressChanged(this.fragment, (Integer) obj);
	}
}
