/*
 * Forwards each click to MenuFragment.navigateToDeleteDownloads, passing the fragment held since
 * construction and the clicked view.
 */
package com.obnomex.app.menu;

import android.view.View;

public final class MenuViewClickListener implements View.OnClickListener {

    public final MenuFragment fragment;

    public MenuViewClickListener(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        MenuFragment.navigateToDeleteDownloads(fragment, view);
    }
}
