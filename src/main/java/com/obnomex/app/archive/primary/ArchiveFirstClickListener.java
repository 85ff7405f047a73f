package com.obnomex.app.archive.primary;

import android.view.View;

/**
 * Hands the clicked view and the handler fixed at construction to openIssue.
 */
public final class ArchiveFirstClickListener implements View.OnClickListener {
	public final ArchiveAdapter.ArchiveActionHandler handler;

	public ArchiveFirstClickListener(ArchiveAdapter.ArchiveActionHandler archiveActionHandler) {
		this.handler = archiveActionHandler;
	}

	@Override
	public final void onClick(View view) {
		ArchiveAdapter.ArchiveActionHandler.openIssue(this.handler, view);
	}
}
