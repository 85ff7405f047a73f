package com.obnomex.app.archive.primary;

import androidx.lifecycle.e0;

/**
 * Casts each value to Integer and passes it to ArchiveFragment.onCountChanged.
 */
public final class ArchiveCountObserver implements e0 {
	public final ArchiveFragment fragment;

	public ArchiveCountObserver(ArchiveFragment archiveFragment) {
		this.fragment = archiveFragment;
	}

	@Override
	public final void a(Object obj) {
		ArchiveFragment.onCountChanged(this.fragment, (Integer) obj);
	}
}
