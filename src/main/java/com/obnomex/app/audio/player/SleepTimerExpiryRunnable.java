/*
 * Calls updateRemainingMinutes on the stored PlayerSleepViewModel each time it runs, so it can be
 * posted repeatedly.
 */
package com.obnomex.app.audio.player;

public final class SleepTimerExpiryRunnable implements java.lang.Runnable {

    public final PlayerSleepViewModel viewModel;

    public SleepTimerExpiryRunnable(PlayerSleepViewModel playerSleepViewModel) {
        this.viewModel = playerSleepViewModel;
    }

    @Override
    public final void run() {
        this.viewModel.updateRemainingMinutes();
    }
}
