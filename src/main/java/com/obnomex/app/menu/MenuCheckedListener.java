/*
 * Forwards each checked-state change to MenuFragment.onTrackingChecked, passing the stored
 * fragment, the toggled button and its new checked state.
 */
package com.obnomex.app.menu;

import android.widget.CompoundButton;

public final class MenuCheckedListener implements CompoundButton.OnCheckedChangeListener {

    public final MenuFragment fragment;

    public MenuCheckedListener(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        MenuFragment.onTrackingChecked(fragment, compoundButton, isChecked);
    }
}
