/*
 * Passes each Boolean value to FullPlayerFragment.setBookmarkActivated for the held fragment;
 * values of another type fail the cast.
 */
package com.obnomex.app.audio.player;

public final class PlayerFlagObserverB implements androidx.lifecycle.Observer {

    public final FullPlayerFragment fragment;

    public PlayerFlagObserverB(FullPlayerFragment fullPlayerFragment) {
        this.fragment = fullPlayerFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        FullPlayerFragment.setBookmarkActivated(this.fragment, (Boolean) obj);
    }
}
