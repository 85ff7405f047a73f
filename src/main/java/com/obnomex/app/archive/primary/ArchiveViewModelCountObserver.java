package com.obnomex.app.archive.primary;

import androidx.lifecycle.e0;

/**
 * Casts each value to Integer and forwards it to ArchiveViewModel.postProgress.
 */
public final class ArchiveViewModelCountObserver implements e0 {
	public final ArchiveViewModel viewModel;

	public ArchiveViewModelCountObserver(ArchiveViewModel archiveViewModel) {
		this.viewModel = archiveViewModel;
	}

	@Override
	public final void a(Object obj) {
		ArchiveViewModel.postProgress(this.viewModel, (Integer) obj);
	}
}
