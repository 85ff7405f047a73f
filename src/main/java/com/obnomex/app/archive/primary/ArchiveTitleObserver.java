package com.obnomex.app.archive.primary;

import androidx.lifecycle.e0;

/**
 * Casts each value to String and passes it to ArchiveFragment.onTitleChanged.
 */
public final class ArchiveTitleObserver implements e0 {
	public final ArchiveFragment fragment;

	public ArchiveTitleObserver(ArchiveFragment archiveFragment) {
		this.fragment = archiveFragment;
	}

	@Override
	public final void a(Object obj) {
		ArchiveFragment.onTitleChanged(this.fragment, (String) obj);
	}
}
