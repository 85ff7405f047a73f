/*
 * Casts each value to List and passes it to PlayerSpeedFragment.applySpeedList for the held
 * fragment; a non-List value fails the cast.
 */
package com.obnomex.app.audio.player;

import java.util.List;

public final class SleepOptionsListObserver implements androidx.lifecycle.Observer {

    public final PlayerSpeedFragment fragment;

    public SleepOptionsListObserver(PlayerSpeedFragment playerSpeedFragment) {
        this.fragment = playerSpeedFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        PlayerSpeedFragment.applySpeedList(this.fragment, (List) obj);
    }
}
