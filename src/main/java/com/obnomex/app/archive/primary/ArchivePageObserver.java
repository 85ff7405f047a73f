package com.obnomex.app.archive.primary;

import androidx.lifecycle.Observer;

/**
 * Casts each value to Integer and passes it to ArchiveFragment.bindIssueClick.
 */
public final class ArchivePageObserver implements Observer<Object> {
	public final ArchiveFragment fragment;

	public ArchivePageObserver(ArchiveFragment archiveFragment) {
		this.fragment = archiveFragment;
	}

	@Override
	public final void onChanged(Object obj) {
		ArchiveFragment.Companion.bindIssueClick(this.fragment, (Integer) obj);
	}
}
