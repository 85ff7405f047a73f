/*
 * Shows or hides the bookmark-removed toast from the LiveData's value. A non-null removal slides
 * the toast up into place; null slides it down and then hides it.
 */
package com.obnomex.app.bookmarks;

import androidx.lifecycle.Observer;

import kotlin.jvm.internal.Intrinsics;

public final class BookmarksBannerObserver implements Observer {
    public final BookmarksFragment fragment;

    public BookmarksBannerObserver(BookmarksFragment bookmarksFragment) {
        this.fragment = bookmarksFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        BookmarksFragment bookmarksFragment = this.fragment;
        BookmarksViewModel.RemovedBookmarkData removedBookmark = (BookmarksViewModel.RemovedBookmarkData) obj;
        int index = BookmarksFragment.INITIAL_INDEX;
        Intrinsics.checkNotNullParameter(bookmarksFragment, "this$0");
        if (removedBookmark != null) {
            // Starts the toast one full height below its resting place, for example 120 px down
            // for a 120 px toast, so the animation to 0 slides it fully into view.
            bookmarksFragment.getBinding().toast.setTranslationY((float) bookmarksFragment.getBinding().toast.getHeight());
            bookmarksFragment.getBinding().toast.setVisibility(0);
            bookmarksFragment.getBinding().toast.animate().translationY(0.0f);
            return;
        }
        // The toast stays visible while it slides down by its height. BookmarksBannerHideRunnable
        // hides it only when the animation ends.
        bookmarksFragment.getBinding().toast.animate().translationY((float) bookmarksFragment.getBinding().toast.getHeight()).withEndAction(new BookmarksBannerHideRunnable(bookmarksFragment));
    }
}
