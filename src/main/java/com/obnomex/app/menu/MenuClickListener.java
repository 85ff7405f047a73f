/*
 * Forwards each click to MenuFragment.navigateToAllBoughtArchive, passing the fragment held since
 * construction and the clicked view.
 */
package com.obnomex.app.menu;

import android.view.View;

public final class MenuClickListener implements View.OnClickListener {

    public final MenuFragment fragment;

    public MenuClickListener(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        MenuFragment.navigateToAllBoughtArchive(fragment, view);
    }
}
