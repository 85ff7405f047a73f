/*
 * Passes each emitted value, cast to String, to MenuFragment.bindTermsLink; a non-String value
 * throws ClassCastException.
 */
package com.obnomex.app.menu;

import androidx.lifecycle.Observer;

public final class MenuMessageObserver implements Observer {

    public final MenuFragment fragment;

    public MenuMessageObserver(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        MenuFragment.bindTermsLink(fragment, (String) obj);
    }
}
