/*
 * Casts each value to Boolean and hands it to MiniPlayerFragment.bindTimeVisibility for the held
 * fragment; non-Boolean values throw ClassCastException.
 */
package com.obnomex.app.audio.player;

public final class MiniPlayerFlagObserver implements androidx.lifecycle.Observer {

    public final MiniPlayerFragment fragment;

    public MiniPlayerFlagObserver(MiniPlayerFragment miniPlayerFragment) {
        this.fragment = miniPlayerFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        MiniPlayerFragment.bindTimeVisibility(this.fragment, (Boolean) obj);
    }
}
