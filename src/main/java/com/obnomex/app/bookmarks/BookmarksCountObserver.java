/*
 * Sends each Integer that a LiveData emits to bindDownloadProgress on the bookmark item holder; a
 * value of another type fails the cast.
 */
package com.obnomex.app.bookmarks;

import androidx.lifecycle.Observer;

public final class BookmarksCountObserver implements Observer {
    public final BookmarksAdapter.BookmarkItemHolder holder;

    public BookmarksCountObserver(BookmarksAdapter.BookmarkItemHolder bookmarkItemHolder) {
        this.holder = bookmarkItemHolder;
    }

    @Override
    public final void onChanged(Object obj) {
        this.holder.bindDownloadProgress((Integer) obj);
    }
}
