/*
 * Click listener that passes each click, with the clicked view, to openIssueSection on the section
 * view holder given at construction.
 */
package com.obnomex.app.archive.primary;

import android.view.View;

public final class ArchiveSecondClickListener implements View.OnClickListener {
	public final ArchiveSectionAdapter.ArchiveSectionViewHolder handler;

	public ArchiveSecondClickListener(ArchiveSectionAdapter.ArchiveSectionViewHolder archiveActionHandler) {
		this.handler = archiveActionHandler;
	}

	@Override
	public final void onClick(View view) {
		this.handler.openIssueSection(view);
	}
}
