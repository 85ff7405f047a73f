/*
 * Click listener that passes each click, with the clicked view, to flipCover on the section view
 * holder given at construction.
 */
package com.obnomex.app.archive.primary;

import android.view.View;

public final class ArchiveThirdClickListener implements View.OnClickListener {
	public final ArchiveSectionAdapter.ArchiveSectionViewHolder handler;

	public ArchiveThirdClickListener(ArchiveSectionAdapter.ArchiveSectionViewHolder archiveActionHandler) {
		this.handler = archiveActionHandler;
	}

	@Override
	public final void onClick(View view) {
		this.handler.flipCover(view);
	}
}
