/*
 * Forwards each checked-state change to MenuFragment.onPushChecked, passing the stored fragment,
 * the toggled button and its new checked state.
 */
package com.obnomex.app.menu;

import android.widget.CompoundButton;

public final class MenuSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public final MenuFragment fragment;

    public MenuSwitchListener(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        MenuFragment.onPushChecked(fragment, compoundButton, isChecked);
    }
}
