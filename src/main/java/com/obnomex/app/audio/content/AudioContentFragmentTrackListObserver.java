package com.obnomex.app.audio.content;

import androidx.lifecycle.e0;

import java.util.List;

/**
 * Casts each value to a raw List and passes it to onAdapterItemsChanged; null passes the cast.
 */
public final class AudioContentFragmentTrackListObserver implements e0 {
	public final AudioContentFragment fragment;

	public AudioContentFragmentTrackListObserver(AudioContentFragment audioContentFragment) {
		this.fragment = audioContentFragment;
	}

	@Override
	public final void a(Object obj) {
		AudioContentFragment.onAdapterItemsChanged(this.fragment, (List) obj);
	}
}
