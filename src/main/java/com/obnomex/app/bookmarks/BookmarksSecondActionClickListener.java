/*
 * Routes taps on its view to BookmarksFragment.onAudioTabClick and passes the tapped view along.
 */
package com.obnomex.app.bookmarks;

import android.view.View;

public final class BookmarksSecondActionClickListener implements View.OnClickListener {
    public final BookmarksFragment fragment;

    public BookmarksSecondActionClickListener(BookmarksFragment bookmarksFragment) {
        this.fragment = bookmarksFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.onAudioTabClick(view);
    }
}
