/*
 * Casts each change to Integer and passes it to MiniPlayerFragment.bindMaxProgress; values of
 * another type fail the cast.
 */
package com.obnomex.app.audio.player;

public final class MiniPlayerIconObserver implements androidx.lifecycle.Observer {

    public final MiniPlayerFragment fragment;

    public MiniPlayerIconObserver(MiniPlayerFragment miniPlayerFragment) {
        this.fragment = miniPlayerFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        MiniPlayerFragment.bindMaxProgress(this.fragment, (Integer) obj);
    }
}
