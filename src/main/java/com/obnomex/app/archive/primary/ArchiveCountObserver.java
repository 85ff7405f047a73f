package com.obnomex.app.archive.primary;

import androidx.lifecycle.Observer;

/**
 * Casts each value to Integer and passes it to ArchiveFragment.bindProgress.
 */
public final class ArchiveCountObserver implements Observer<Object> {
	public final ArchiveFragment fragment;

	public ArchiveCountObserver(ArchiveFragment archiveFragment) {
		this.fragment = archiveFragment;
	}

	@Override
	public final void onChanged(Object obj) {
		ArchiveFragment.Companion.bindProgress(this.fragment, (Integer) obj);
	}
}
