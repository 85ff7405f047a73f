/*
 * Forwards each click to MenuFragment.navigateToSdCard, passing the fragment held since
 * construction and the clicked view.
 */
package com.obnomex.app.menu;

import android.view.View;

public final class MenuButtonClickListener implements View.OnClickListener {

    public final MenuFragment fragment;

    public MenuButtonClickListener(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        MenuFragment.navigateToSdCard(fragment, view);
    }
}
