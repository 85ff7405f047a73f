/*
 * Forwards each click to MenuFragment.navigateToTutorial, passing the fragment held since
 * construction and the clicked view.
 */
package com.obnomex.app.menu;

import android.view.View;

public final class MenuActionClickListener implements View.OnClickListener {

    public final MenuFragment fragment;

    public MenuActionClickListener(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        MenuFragment.navigateToTutorial(fragment, view);
    }
}
