package com.obnomex.app.audio.content;

import androidx.lifecycle.Observer;

import com.obnomex.app.issue.DownloadState;

/**
 * Casts each value to DownloadState and forwards it to the view model's issueStateSource; null
 * passes the cast.
 */
public final class AudioContentViewModelItemObserver implements Observer {
	public final AudioContentViewModel viewModel;

	public AudioContentViewModelItemObserver(AudioContentViewModel audioContentViewModel) {
		this.viewModel = audioContentViewModel;
	}

	@Override
	public final void onChanged(Object obj) {
		this.viewModel.getIssueStateSource().onChanged((DownloadState) obj);
	}
}
