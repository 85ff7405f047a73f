package com.obnomex.app.archive.primary;

import androidx.lifecycle.e0;

import com.obnomex.app.issue.DownloadState;

/**
 * Casts each value to DownloadState and forwards it to ArchiveViewModel.onItemsChanged.
 */
public final class ArchiveViewModelItemsObserver implements e0 {
	public final ArchiveViewModel viewModel;

	public ArchiveViewModelItemsObserver(ArchiveViewModel archiveViewModel) {
		this.viewModel = archiveViewModel;
	}

	@Override
	public final void a(Object obj) {
		ArchiveViewModel.onItemsChanged(this.viewModel, (DownloadState) obj);
	}
}
