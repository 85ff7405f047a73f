/*
 * Forwards each Integer change to PlayerSpeedFragment.applySelectedSpeed for the held fragment;
 * values of another type throw.
 */
package com.obnomex.app.audio.player;

public final class SleepOptionsObserver implements androidx.lifecycle.Observer {

    public final PlayerSpeedFragment fragment;

    public SleepOptionsObserver(PlayerSpeedFragment playerSpeedFragment) {
        this.fragment = playerSpeedFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        PlayerSpeedFragment.applySelectedSpeed(this.fragment, (Integer) obj);
    }
}
