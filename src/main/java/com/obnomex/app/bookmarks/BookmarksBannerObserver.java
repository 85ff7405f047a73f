package com.obnomex.app.bookmarks;

import androidx.lifecycle.Observer;

import kotlin.jvm.internal.Intrinsics;

/**
 * Slides the removed-bookmark banner in while a removal is pending, and out once it is cleared.
 */
public final class BookmarksBannerObserver implements Observer {
    public final BookmarksFragment fragment;

    public BookmarksBannerObserver(BookmarksFragment bookmarksFragment) {
        this.fragment = bookmarksFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        BookmarksFragment bookmarksFragment = this.fragment;
        BookmarksViewModel.RemovedBookmark removedBookmark = (BookmarksViewModel.RemovedBookmark) obj;
        int index = BookmarksFragment.INITIAL_INDEX;
        Intrinsics.checkNotNullParameter(bookmarksFragment, "this$0");
        if (removedBookmark != null) {
            // Starts one banner height below rest so the animation slides it up into view.
            bookmarksFragment.getBinding().removedBookmarkBanner.setTranslationY((float) bookmarksFragment.getBinding().removedBookmarkBanner.getHeight());
            bookmarksFragment.getBinding().removedBookmarkBanner.setVisibility(0);
            bookmarksFragment.getBinding().removedBookmarkBanner.animate().translationY(0.0f);
            return;
        }
        // The banner is hidden only after the slide-out ends, so the animation stays visible.
        bookmarksFragment.getBinding().removedBookmarkBanner.animate().translationY((float) bookmarksFragment.getBinding().removedBookmarkBanner.getHeight()).withEndAction(new BookmarksBannerHideRunnable(bookmarksFragment));
    }
}
