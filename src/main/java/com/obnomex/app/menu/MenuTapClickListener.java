/*
 * Forwards each click to MenuFragment.sendFeedback, passing the fragment held since construction
 * and the clicked view.
 */
package com.obnomex.app.menu;

import android.view.View;

public final class MenuTapClickListener implements View.OnClickListener {

    public final MenuFragment fragment;

    public MenuTapClickListener(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        MenuFragment.sendFeedback(fragment, view);
    }
}
