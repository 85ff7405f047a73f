/*
 * Forwards each click, with the label string given at construction, to
 * MenuFragment.openPrivacyBrowser along with the fragment and the clicked view.
 */
package com.obnomex.app.menu;

import android.view.View;

public final class MenuNamedClickListener implements View.OnClickListener {

    public final MenuFragment fragment;
    public final String label;

    public MenuNamedClickListener(MenuFragment fragment, String str) {
        this.fragment = fragment;
        this.label = str;
    }

    @Override
    public final void onClick(View view) {
        MenuFragment.openPrivacyBrowser(fragment, label, view);
    }
}
