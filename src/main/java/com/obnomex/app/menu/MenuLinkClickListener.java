/*
 * Forwards each click to MenuFragment.navigateToLoginFullscreen, passing the fragment held since
 * construction and the clicked view.
 */
package com.obnomex.app.menu;

import android.view.View;

public final class MenuLinkClickListener implements View.OnClickListener {

    public final MenuFragment fragment;

    public MenuLinkClickListener(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        MenuFragment.navigateToLoginFullscreen(fragment, view);
    }
}
