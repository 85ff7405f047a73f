package com.obnomex.app.audio.content;

import androidx.lifecycle.e0;

/**
 * Casts each value to Boolean and forwards it to AudioContentFragment.onFormatFlagChanged.
 */
public final class AudioContentFragmentFlagObserver implements e0 {
	public final AudioContentFragment fragment;

	public AudioContentFragmentFlagObserver(AudioContentFragment audioContentFragment) {
		this.fragment = audioContentFragment;
	}

	@Override
	public final void a(Object obj) {
		AudioContentFragment.onFormatFlagChanged(this.fragment, (Boolean) obj);
	}
}
