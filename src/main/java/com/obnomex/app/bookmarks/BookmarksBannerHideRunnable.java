/*
 * Runs when the banner finishes sliding down, and sets the toast view to View.GONE (8) so it no
 * longer draws or takes layout space.
 */
package com.obnomex.app.bookmarks;

import kotlin.jvm.internal.Intrinsics;

public final class BookmarksBannerHideRunnable implements Runnable {
    public final BookmarksFragment fragment;

    public BookmarksBannerHideRunnable(BookmarksFragment bookmarksFragment) {
        this.fragment = bookmarksFragment;
    }

    @Override
    public final void run() {
        BookmarksFragment bookmarksFragment = this.fragment;
        int index = BookmarksFragment.INITIAL_INDEX;
        // Throws NullPointerException if the captured fragment is null.
        Intrinsics.checkNotNullParameter(bookmarksFragment, "this$0");
        bookmarksFragment.getBinding().toast.setVisibility(8);
    }
}
