/*
 * Observer that casts each value to Boolean and passes it to
 * AudioContentFragment.onFormatFlagChanged; a non-Boolean value throws ClassCastException.
 */
package com.obnomex.app.audio.content;

import androidx.lifecycle.Observer;

public final class AudioContentFragmentFlagObserver implements Observer {
	public final AudioContentFragment fragment;

	public AudioContentFragmentFlagObserver(AudioContentFragment audioContentFragment) {
		this.fragment = audioContentFragment;
	}

	@Override
	public final void onChanged(Object obj) {
		this.fragment.onFormatFlagChanged((Boolean) obj);
	}
}
