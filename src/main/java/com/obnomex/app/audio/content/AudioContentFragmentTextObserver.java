/*
 * Observer that casts each value to String and passes it to AudioContentFragment.onArtworkChanged;
 * a non-String value throws ClassCastException.
 */
package com.obnomex.app.audio.content;

import androidx.lifecycle.Observer;

public final class AudioContentFragmentTextObserver implements Observer {
	public final AudioContentFragment fragment;

	public AudioContentFragmentTextObserver(AudioContentFragment audioContentFragment) {
		this.fragment = audioContentFragment;
	}

	@Override
	public final void onChanged(Object obj) {
		this.fragment.onArtworkChanged((String) obj);
	}
}
