/*
 * Casts each change to Boolean and hands it to FullPlayerFragment.updatePlayerAttachment for the
 * held fragment.
 */
package com.obnomex.app.audio.player;

public final class PlayerFlagObserverA implements androidx.lifecycle.Observer {

    public final FullPlayerFragment fragment;

    public PlayerFlagObserverA(FullPlayerFragment fullPlayerFragment) {
        this.fragment = fullPlayerFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        FullPlayerFragment.updatePlayerAttachment(this.fragment, (Boolean) obj);
    }
}
