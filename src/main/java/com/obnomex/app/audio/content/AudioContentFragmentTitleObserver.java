package com.obnomex.app.audio.content;

import androidx.lifecycle.e0;

/**
 * Casts each value to String and forwards it to AudioContentFragment.onCoverChanged.
 */
public final class AudioContentFragmentTitleObserver implements e0 {
	public final AudioContentFragment fragment;

	public AudioContentFragmentTitleObserver(AudioContentFragment audioContentFragment) {
		this.fragment = audioContentFragment;
	}

	@Override
	public final void a(Object obj) {
		AudioContentFragment.onCoverChanged(this.fragment, (String) obj);
	}
}
