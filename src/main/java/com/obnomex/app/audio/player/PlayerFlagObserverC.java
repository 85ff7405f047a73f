/*
 * Sends each Boolean change to FullPlayerFragment.setSleepActivated on the fragment stored at
 * construction.
 */
package com.obnomex.app.audio.player;

public final class PlayerFlagObserverC implements androidx.lifecycle.Observer {

    public final FullPlayerFragment fragment;

    public PlayerFlagObserverC(FullPlayerFragment fullPlayerFragment) {
        this.fragment = fullPlayerFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        FullPlayerFragment.setSleepActivated(this.fragment, (Boolean) obj);
    }
}
