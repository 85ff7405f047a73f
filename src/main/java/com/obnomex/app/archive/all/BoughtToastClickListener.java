/*
 * Sends each click to toastClicked on the bought-archive fragment's view model, reached through
 * the fragment's AllArchiveFragment type.
 */
package com.obnomex.app.archive.all;

import android.view.View;

public final class BoughtToastClickListener implements View.OnClickListener {
    public final AllBoughtArchiveFragment fragment;

    public BoughtToastClickListener(AllBoughtArchiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // The assignment compiles only because AllBoughtArchiveFragment is a subtype of
        // AllArchiveFragment.
        AllArchiveFragment fragment = this.fragment;
        fragment.getViewModel().toastClicked();
    }
}
