/*
 * Relays each DownloadState that a LiveData emits to bindDownloadState on the bookmark item
 * holder; a value of another type fails the cast.
 */
package com.obnomex.app.bookmarks;

import androidx.lifecycle.Observer;

import com.obnomex.app.issue.DownloadState;

public final class BookmarksItemObserver implements Observer {
    public final BookmarksAdapter.BookmarkItemHolder holder;

    public BookmarksItemObserver(BookmarksAdapter.BookmarkItemHolder bookmarkItemHolder) {
        this.holder = bookmarkItemHolder;
    }

    @Override
    public final void onChanged(Object obj) {
        this.holder.bindDownloadState((DownloadState) obj);
    }
}
