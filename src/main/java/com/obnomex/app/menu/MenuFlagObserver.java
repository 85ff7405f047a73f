/*
 * Passes each emitted value, cast to Boolean, to MenuFragment.updatePushVisibility; a non-Boolean
 * value throws ClassCastException.
 */
package com.obnomex.app.menu;

import androidx.lifecycle.Observer;

public final class MenuFlagObserver implements Observer {

    public final MenuFragment fragment;

    public MenuFlagObserver(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        MenuFragment.updatePushVisibility(fragment, (Boolean) obj);
    }
}
