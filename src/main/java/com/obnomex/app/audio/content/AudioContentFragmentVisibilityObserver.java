/*
 * Observer that casts each value to Boolean and passes it to
 * AudioContentFragment.onCoachmarkActiveChanged; a non-Boolean value throws ClassCastException.
 */
package com.obnomex.app.audio.content;

import androidx.lifecycle.Observer;

public final class AudioContentFragmentVisibilityObserver implements Observer {
	public final AudioContentFragment fragment;

	public AudioContentFragmentVisibilityObserver(AudioContentFragment audioContentFragment) {
		this.fragment = audioContentFragment;
	}

	@Override
	public final void onChanged(Object obj) {
		this.fragment.onCoachmarkActiveChanged((Boolean) obj);
	}
}
