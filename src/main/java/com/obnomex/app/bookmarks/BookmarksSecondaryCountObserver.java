/*
 * Sends each Integer that a LiveData emits to bindDownloadProgress on the section issue holder; a
 * value of another type fails the cast.
 */
package com.obnomex.app.bookmarks;

import androidx.lifecycle.Observer;

public final class BookmarksSecondaryCountObserver implements Observer {
    public final BookmarksAdapter.SectionIssueHolder holder;

    public BookmarksSecondaryCountObserver(BookmarksAdapter.SectionIssueHolder sectionIssueHolder) {
        this.holder = sectionIssueHolder;
    }

    @Override
    public final void onChanged(Object obj) {
        this.holder.bindDownloadProgress((Integer) obj);
    }
}
