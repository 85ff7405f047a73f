/*
 * Calls FullPlayerFragment.adjustControlsPlacement for the held fragment when run, so the
 * adjustment can be posted for later.
 */
package com.obnomex.app.audio.player;

public final class PlayerRunnable implements java.lang.Runnable {

    public final FullPlayerFragment fragment;

    public PlayerRunnable(FullPlayerFragment fullPlayerFragment) {
        this.fragment = fullPlayerFragment;
    }

    @Override
    public final void run() {
        FullPlayerFragment.adjustControlsPlacement(this.fragment);
    }
}
