/*
 * Observer that casts each value to String and passes it to AudioContentFragment.onCoverChanged; a
 * non-String value throws ClassCastException.
 */
package com.obnomex.app.audio.content;

import androidx.lifecycle.Observer;

public final class AudioContentFragmentTitleObserver implements Observer {
	public final AudioContentFragment fragment;

	public AudioContentFragmentTitleObserver(AudioContentFragment audioContentFragment) {
		this.fragment = audioContentFragment;
	}

	@Override
	public final void onChanged(Object obj) {
		this.fragment.onCoverChanged((String) obj);
	}
}
