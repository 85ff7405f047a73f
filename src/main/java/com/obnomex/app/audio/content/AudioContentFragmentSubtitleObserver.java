package com.obnomex.app.audio.content;

import androidx.lifecycle.e0;

/**
 * Casts each value to String and forwards it to AudioContentFragment.onDateChanged.
 */
public final class AudioContentFragmentSubtitleObserver implements e0 {
	public final AudioContentFragment fragment;

	public AudioContentFragmentSubtitleObserver(AudioContentFragment audioContentFragment) {
		this.fragment = audioContentFragment;
	}

	@Override
	public final void a(Object obj) {
		AudioContentFragment.onDateChanged(this.fragment, (String) obj);
	}
}
