package com.obnomex.app.archive.primary;

import androidx.lifecycle.e0;

/**
 * Casts each value to Integer and passes it to ArchiveFragment.onPageChanged.
 */
public final class ArchivePageObserver implements e0 {
	public final ArchiveFragment fragment;

	public ArchivePageObserver(ArchiveFragment archiveFragment) {
		this.fragment = archiveFragment;
	}

	@Override
	public final void a(Object obj) {
		ArchiveFragment.onPageChanged(this.fragment, (Integer) obj);
	}
}
