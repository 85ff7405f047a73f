package com.obnomex.app.audio.content;

import androidx.lifecycle.e0;

/**
 * Casts each value to String and forwards it to AudioContentFragment.onArtworkChanged.
 */
public final class AudioContentFragmentTextObserver implements e0 {
	public final AudioContentFragment fragment;

	public AudioContentFragmentTextObserver(AudioContentFragment audioContentFragment) {
		this.fragment = audioContentFragment;
	}

	@Override
	public final void a(Object obj) {
		AudioContentFragment.onArtworkChanged(this.fragment, (String) obj);
	}
}
