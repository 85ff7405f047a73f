/*
 * Casts each observed value to Integer and sends it to MiniPlayerFragment.bindProgress on the
 * fragment given at construction.
 */
package com.obnomex.app.audio.player;

public final class MiniPlayerTimerObserver implements androidx.lifecycle.Observer {

    public final MiniPlayerFragment fragment;

    public MiniPlayerTimerObserver(MiniPlayerFragment miniPlayerFragment) {
        this.fragment = miniPlayerFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        MiniPlayerFragment.bindProgress(this.fragment, (Integer) obj);
    }
}
