package com.obnomex.app.archive.primary;

import androidx.lifecycle.Observer;

import com.obnomex.app.issue.DownloadState;

/**
 * Casts each value to DownloadState for applyDownloadState; a value of any other type throws
 * ClassCastException.
 */
public final class ArchiveItemsObserver implements Observer<Object> {
	public final ArchiveFragment fragment;

	public ArchiveItemsObserver(ArchiveFragment archiveFragment) {
		this.fragment = archiveFragment;
	}

	@Override
	public final void onChanged(Object obj) {
		ArchiveFragment.Companion.applyDownloadState(this.fragment, (DownloadState) obj);
	}
}
