/*
 * Routes taps on its view to BookmarksFragment.onArticleTabClick and passes the tapped view along.
 */
package com.obnomex.app.bookmarks;

import android.view.View;

public final class BookmarksActionClickListener implements View.OnClickListener {
    public final BookmarksFragment fragment;

    public BookmarksActionClickListener(BookmarksFragment bookmarksFragment) {
        this.fragment = bookmarksFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.onArticleTabClick(view);
    }
}
