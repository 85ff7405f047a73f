package com.obnomex.app.audio.content;

import androidx.lifecycle.e0;

/**
 * Casts each value to Integer and forwards it to AudioContentViewModel.postDownloadProgress.
 */
public final class AudioContentViewModelIndexObserver implements e0 {
	public final AudioContentViewModel viewModel;

	public AudioContentViewModelIndexObserver(AudioContentViewModel audioContentViewModel) {
		this.viewModel = audioContentViewModel;
	}

	@Override
	public final void a(Object obj) {
		AudioContentViewModel.postDownloadProgress(this.viewModel, (Integer) obj);
	}
}
