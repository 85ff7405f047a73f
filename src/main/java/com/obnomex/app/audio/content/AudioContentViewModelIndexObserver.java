package com.obnomex.app.audio.content;

import androidx.lifecycle.Observer;

/**
 * Casts each value to Integer and forwards it to the view model's downloadProgressSource.
 */
public final class AudioContentViewModelIndexObserver implements Observer {
	public final AudioContentViewModel viewModel;

	public AudioContentViewModelIndexObserver(AudioContentViewModel audioContentViewModel) {
		this.viewModel = audioContentViewModel;
	}

	@Override
	public final void onChanged(Object obj) {
		this.viewModel.getDownloadProgressSource().onChanged((Integer) obj);
	}
}
