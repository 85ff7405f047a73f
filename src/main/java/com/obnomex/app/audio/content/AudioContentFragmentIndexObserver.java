/*
 * Observer that casts each value to Integer and passes it to
 * AudioContentFragment.onDownloadProgressChanged; a non-Integer value throws ClassCastException.
 */
package com.obnomex.app.audio.content;

import androidx.lifecycle.Observer;

public final class AudioContentFragmentIndexObserver implements Observer {
	public final AudioContentFragment fragment;

	public AudioContentFragmentIndexObserver(AudioContentFragment audioContentFragment) {
		this.fragment = audioContentFragment;
	}

	@Override
	public final void onChanged(Object obj) {
		this.fragment.onDownloadProgressChanged((Integer) obj);
	}
}
