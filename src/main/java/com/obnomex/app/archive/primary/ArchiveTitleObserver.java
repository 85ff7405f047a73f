package com.obnomex.app.archive.primary;

import androidx.lifecycle.Observer;

/**
 * Casts each value to String and passes it to ArchiveFragment.showIssueDate.
 */
public final class ArchiveTitleObserver implements Observer<Object> {
	public final ArchiveFragment fragment;

	public ArchiveTitleObserver(ArchiveFragment archiveFragment) {
		this.fragment = archiveFragment;
	}

	@Override
	public final void onChanged(Object obj) {
		ArchiveFragment.Companion.showIssueDate(this.fragment, (String) obj);
	}
}
