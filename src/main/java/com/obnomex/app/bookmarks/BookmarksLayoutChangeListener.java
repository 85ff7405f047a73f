/*
 * Layout listener on the bookmarks root. It waits until the header view has a measured height,
 * then removes itself and asks for window insets to be applied again.
 */
package com.obnomex.app.bookmarks;

import android.view.View;

import androidx.core.view.ViewCompat;

import de.zeit.print.android.R;

import kotlin.jvm.internal.Intrinsics;

public final class BookmarksLayoutChangeListener implements View.OnLayoutChangeListener {
    public final BookmarksFragment fragment;

    public BookmarksLayoutChangeListener(BookmarksFragment bookmarksFragment) {
        this.fragment = bookmarksFragment;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        BookmarksFragment bookmarksFragment = this.fragment;
        Intrinsics.checkNotNullParameter(bookmarksFragment, "this$0");
        // Both checks throw NullPointerException on a null fragment or view.
        Intrinsics.checkNotNullParameter(view, "view");
        // Once the header has been measured, stop listening and re-dispatch window insets
        if (bookmarksFragment.getBinding().getRoot().findViewById(R.id.bookmarks_header).getMeasuredHeight() != 0) {
            // The removal works only if getLayoutChangeListener returns the instance that was
            // registered; otherwise this listener keeps running on every layout.
            bookmarksFragment.getBinding().getRoot().removeOnLayoutChangeListener(bookmarksFragment.getLayoutChangeListener());
            ViewCompat.requestApplyInsets(bookmarksFragment.getBinding().getRoot());
        }
    }
}
