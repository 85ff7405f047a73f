/*
 * Relays each DownloadState that a LiveData emits to bindDownloadState on the section issue
 * holder; a value of another type makes the cast throw.
 */
package com.obnomex.app.bookmarks;

import androidx.lifecycle.Observer;

import com.obnomex.app.issue.DownloadState;

public final class BookmarksSecondaryItemObserver implements Observer {
    public final BookmarksAdapter.SectionIssueHolder holder;

    public BookmarksSecondaryItemObserver(BookmarksAdapter.SectionIssueHolder sectionIssueHolder) {
        this.holder = sectionIssueHolder;
    }

    @Override
    public final void onChanged(Object obj) {
        this.holder.bindDownloadState((DownloadState) obj);
    }
}
