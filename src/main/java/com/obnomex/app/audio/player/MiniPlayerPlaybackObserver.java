/*
 * Forwards each Boolean change to MiniPlayerFragment.bindPlayingState for the held fragment; a
 * null value reaches the method as null.
 */
package com.obnomex.app.audio.player;

public final class MiniPlayerPlaybackObserver implements androidx.lifecycle.Observer {

    public final MiniPlayerFragment fragment;

    public MiniPlayerPlaybackObserver(MiniPlayerFragment miniPlayerFragment) {
        this.fragment = miniPlayerFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        MiniPlayerFragment.bindPlayingState(this.fragment, (Boolean) obj);
    }
}
