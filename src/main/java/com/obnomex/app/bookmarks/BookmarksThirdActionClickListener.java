/*
 * Routes taps on its view to BookmarksFragment.onClearClick and passes the tapped view along.
 */
package com.obnomex.app.bookmarks;

import android.view.View;

public final class BookmarksThirdActionClickListener implements View.OnClickListener {
    public final BookmarksFragment fragment;

    public BookmarksThirdActionClickListener(BookmarksFragment bookmarksFragment) {
        this.fragment = bookmarksFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.onClearClick(view);
    }
}
