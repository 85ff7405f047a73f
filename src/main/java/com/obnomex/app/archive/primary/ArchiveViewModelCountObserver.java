package com.obnomex.app.archive.primary;

import androidx.lifecycle.Observer;

/**
 * Casts each value to Integer and forwards it to the view model's download progress source.
 */
public final class ArchiveViewModelCountObserver implements Observer<Object> {
	public final ArchiveViewModel viewModel;

	public ArchiveViewModelCountObserver(ArchiveViewModel archiveViewModel) {
		this.viewModel = archiveViewModel;
	}

	@Override
	public final void onChanged(Object obj) {
		this.viewModel.getDownloadProgressSource().onChanged((Integer) obj);
	}
}
