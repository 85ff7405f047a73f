package com.obnomex.app.archive.primary;

import androidx.lifecycle.Observer;

/**
 * Casts each value to Integer and passes it to ArchiveFragment.onPageChanged.
 */
public final class ArchivePageObserver implements Observer<Object> {
	public final ArchiveFragment fragment;

	public ArchivePageObserver(ArchiveFragment archiveFragment) {
		this.fragment = archiveFragment;
	}

	@Override
	public final void onChanged(Object obj) {
		ArchiveFragment.onPageChanged(this.fragment, (Integer) obj);
	}
}
