/*
 * Passes each emitted value, cast to String, to MenuFragment.bindPrivacyLink; a non-String value
 * throws ClassCastException.
 */
package com.obnomex.app.menu;

import androidx.lifecycle.Observer;

public final class MenuSubtitleObserver implements Observer {

    public final MenuFragment fragment;

    public MenuSubtitleObserver(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        MenuFragment.bindPrivacyLink(fragment, (String) obj);
    }
}
