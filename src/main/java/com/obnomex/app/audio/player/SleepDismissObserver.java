/*
 * Ignores the value itself; any change schedules a SleepOptionsDismissRunnable 100 ms later on a
 * Handler bound to the current thread's Looper.
 */
package com.obnomex.app.audio.player;

import android.os.Handler;

public final class SleepDismissObserver implements androidx.lifecycle.Observer {

    public final PlayerSpeedFragment fragment;

    public SleepDismissObserver(PlayerSpeedFragment playerSpeedFragment) {
        this.fragment = playerSpeedFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // Dismiss the dialog shortly after the change is observed.
        new Handler().postDelayed(new SleepOptionsDismissRunnable(this.fragment), 100L);
    }
}
