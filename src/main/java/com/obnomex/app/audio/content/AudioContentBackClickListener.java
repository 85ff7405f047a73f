package com.obnomex.app.audio.content;

import android.view.View;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

/**
 * Fetches a NavController from the fragment on each click instead of holding one, then calls navigateUp()
 * on it.
 */
public final class AudioContentBackClickListener implements View.OnClickListener {
	public final AudioContentFragment fragment;

	public AudioContentBackClickListener(AudioContentFragment audioContentFragment) {
		this.fragment = audioContentFragment;
	}

	@Override
	public final void onClick(View view) {
		AudioContentFragment audioContentFragment = this.fragment;
		int defaultValue = AudioContentFragment.defaultValue;
		NavController controller = NavHostFragment.findNavController(audioContentFragment);
		controller.navigateUp();
	}
}
