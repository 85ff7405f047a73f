/*
 * Calls dismiss on the stored PlayerSleepFragment when run, so dismissal can be posted to happen
 * later.
 */
package com.obnomex.app.audio.player;

public final class SleepDialogDismissRunnable implements java.lang.Runnable {

    public final PlayerSleepFragment fragment;

    public SleepDialogDismissRunnable(PlayerSleepFragment playerSleepFragment) {
        this.fragment = playerSleepFragment;
    }

    @Override
    public final void run() {
        this.fragment.dismiss();
    }
}
