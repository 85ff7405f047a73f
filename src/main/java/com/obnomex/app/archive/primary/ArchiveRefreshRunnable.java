package com.obnomex.app.archive.primary;

/**
 * Each run calls ArchiveFragment.adjustHeaderOffset on the fragment given at construction.
 */
public final class ArchiveRefreshRunnable implements Runnable {
	public final ArchiveFragment fragment;

	public ArchiveRefreshRunnable(ArchiveFragment archiveFragment) {
		this.fragment = archiveFragment;
	}

	@Override
	public final void run() {
		ArchiveFragment.Companion.adjustHeaderOffset(this.fragment);
	}
}
