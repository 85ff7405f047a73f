/*
 * Observer that casts each value to String and passes it to AudioContentFragment.onDateChanged; a
 * non-String value throws ClassCastException.
 */
package com.obnomex.app.audio.content;

import androidx.lifecycle.Observer;

public final class AudioContentFragmentSubtitleObserver implements Observer {
	public final AudioContentFragment fragment;

	public AudioContentFragmentSubtitleObserver(AudioContentFragment audioContentFragment) {
		this.fragment = audioContentFragment;
	}

	@Override
	public final void onChanged(Object obj) {
		this.fragment.onDateChanged((String) obj);
	}
}
