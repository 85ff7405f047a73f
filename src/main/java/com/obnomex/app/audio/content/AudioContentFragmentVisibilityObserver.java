package com.obnomex.app.audio.content;

import androidx.lifecycle.e0;

/**
 * Casts each value to Boolean and forwards it to AudioContentFragment.onCoachmarkActiveChanged.
 */
public final class AudioContentFragmentVisibilityObserver implements e0 {
	public final AudioContentFragment fragment;

	public AudioContentFragmentVisibilityObserver(AudioContentFragment audioContentFragment) {
		this.fragment = audioContentFragment;
	}

	@Override
	public final void a(Object obj) {
		AudioContentFragment.onCoachmarkActiveChanged(this.fragment, (Boolean) obj);
	}
}
