/*
 * Passes each Boolean that a LiveData emits to the bookmark item holder's bindPlaybackState; a
 * value of another type fails the cast.
 */
package com.obnomex.app.bookmarks;

import androidx.lifecycle.Observer;

public final class BookmarksVisibilityObserver implements Observer {
    public final BookmarksAdapter.BookmarkItemHolder holder;

    public BookmarksVisibilityObserver(BookmarksAdapter.BookmarkItemHolder bookmarkItemHolder) {
        this.holder = bookmarkItemHolder;
    }

    @Override
    public final void onChanged(Object obj) {
        this.holder.bindPlaybackState((Boolean) obj);
    }
}
