/*
 * Dismisses the held PlayerSpeedFragment when run; SleepDismissObserver posts it with a 100 ms
 * delay.
 */
package com.obnomex.app.audio.player;

public final class SleepOptionsDismissRunnable implements java.lang.Runnable {

    public final PlayerSpeedFragment fragment;

    public SleepOptionsDismissRunnable(PlayerSpeedFragment playerSpeedFragment) {
        this.fragment = playerSpeedFragment;
    }

    @Override
    public final void run() {
        this.fragment.dismiss();
    }
}
