/*
 * Passes each CharSequence change to MiniPlayerFragment.bindTitle for the held fragment; another
 * type fails the cast at runtime.
 */
package com.obnomex.app.audio.player;

public final class MiniPlayerTitleObserver implements androidx.lifecycle.Observer {

    public final MiniPlayerFragment fragment;

    public MiniPlayerTitleObserver(MiniPlayerFragment miniPlayerFragment) {
        this.fragment = miniPlayerFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        MiniPlayerFragment.bindTitle(this.fragment, (CharSequence) obj);
    }
}
