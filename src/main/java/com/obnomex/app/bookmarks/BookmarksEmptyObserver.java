/*
 * Passes each Boolean that a LiveData emits to the bookmark item holder's bindBookmarkedState; a
 * value of another type fails the cast.
 */
package com.obnomex.app.bookmarks;

import androidx.lifecycle.Observer;

public final class BookmarksEmptyObserver implements Observer {
    public final BookmarksAdapter.BookmarkItemHolder holder;

    public BookmarksEmptyObserver(BookmarksAdapter.BookmarkItemHolder bookmarkItemHolder) {
        this.holder = bookmarkItemHolder;
    }

    @Override
    public final void onChanged(Object obj) {
        this.holder.bindBookmarkedState((Boolean) obj);
    }
}
