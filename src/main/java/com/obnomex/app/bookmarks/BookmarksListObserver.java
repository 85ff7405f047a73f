/*
 * Passes each list that a LiveData emits, cast only to the raw List type, to
 * BookmarksFragment.onAudioListChanged.
 */
package com.obnomex.app.bookmarks;

import androidx.lifecycle.Observer;

import java.util.List;

public final class BookmarksListObserver implements Observer {
    public final BookmarksFragment fragment;

    public BookmarksListObserver(BookmarksFragment bookmarksFragment) {
        this.fragment = bookmarksFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        this.fragment.onAudioListChanged((List) obj);
    }
}
