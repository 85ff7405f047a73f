/*
 * Reads the termsUrl LiveData of the MenuFragment's view model on each click instead of holding a
 * copy. It hands that value, with the clicked view, to MenuFragment's static openTermsBrowser.
 */
package com.obnomex.app.menu;

import android.view.View;

/**
 * Opens the terms page from the push label, like the terms button's MenuLabelClickListener, with the terms URL the
 * menu holds at the time of the tap (nothing while it has not loaded).
 */
public final class TermsTextClickListener implements View.OnClickListener {
    public final MenuFragment fragment;

    public TermsTextClickListener(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // getValue is the latest value set on the LiveData, or null before any has been set.
        String url = MenuFragment.fragmentViewModel(fragment).getTermsUrl().getValue();
        if (url != null) {
            MenuFragment.openTermsBrowser(fragment, url, view);
        }
    }
}
