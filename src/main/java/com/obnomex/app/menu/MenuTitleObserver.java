/*
 * Passes each emitted value, cast to String, to MenuFragment.bindImpressumLink; a non-String value
 * throws ClassCastException.
 */
package com.obnomex.app.menu;

import androidx.lifecycle.Observer;

public final class MenuTitleObserver implements Observer {

    public final MenuFragment fragment;

    public MenuTitleObserver(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        MenuFragment.bindImpressumLink(fragment, (String) obj);
    }
}
