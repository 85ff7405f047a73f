package com.obnomex.app.archive.primary;

import androidx.lifecycle.Observer;

import com.obnomex.app.issue.DownloadState;

/**
 * Casts each value to DownloadState and forwards it to the view model's download status source.
 */
public final class ArchiveViewModelItemsObserver implements Observer<Object> {
	public final ArchiveViewModel viewModel;

	public ArchiveViewModelItemsObserver(ArchiveViewModel archiveViewModel) {
		this.viewModel = archiveViewModel;
	}

	@Override
	public final void onChanged(Object obj) {
		this.viewModel.getDownloadStatusSource().onChanged((DownloadState) obj);
	}
}
