/*
 * Observer that casts each value to a raw List and passes it to
 * AudioContentFragment.onAdapterItemsChanged; the element types are not checked here.
 */
package com.obnomex.app.audio.content;

import androidx.lifecycle.Observer;

import java.util.List;

public final class AudioContentFragmentTrackListObserver implements Observer {
	public final AudioContentFragment fragment;

	public AudioContentFragmentTrackListObserver(AudioContentFragment audioContentFragment) {
		this.fragment = audioContentFragment;
	}

	@Override
	public final void onChanged(Object obj) {
		this.fragment.onAdapterItemsChanged((List) obj);
	}
}
