/*
 * Passes each emitted value, cast to Boolean, to MenuFragment.setSwitchChecked; a non-Boolean
 * value throws ClassCastException.
 */
package com.obnomex.app.menu;

import androidx.lifecycle.Observer;

public final class MenuBooleanObserver implements Observer {

    public final MenuFragment fragment;

    public MenuBooleanObserver(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        MenuFragment.setSwitchChecked(fragment, (Boolean) obj);
    }
}
