/*
 * Casts each change to Integer and passes it to PlayerSleepFragment.updateButtonStates for the
 * held fragment.
 */
package com.obnomex.app.audio.player;

public final class SleepTimerObserver implements androidx.lifecycle.Observer {

    public final PlayerSleepFragment fragment;

    public SleepTimerObserver(PlayerSleepFragment playerSleepFragment) {
        this.fragment = playerSleepFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        PlayerSleepFragment.updateButtonStates(this.fragment, (Integer) obj);
    }
}
