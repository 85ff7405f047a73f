/*
 * Passes each Boolean that a LiveData emits, together with the captured fragment, to the static
 * MiniPlayerFragment.bindContainerVisibility, so only Boolean or null values may be posted.
 */
package com.obnomex.app.audio.player;

import androidx.lifecycle.Observer;

public final class MiniPlayerVisibilityObserver implements Observer {
    public final MiniPlayerFragment fragment;

    public MiniPlayerVisibilityObserver(MiniPlayerFragment miniPlayerFragment) {
        this.fragment = miniPlayerFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        MiniPlayerFragment.bindContainerVisibility(this.fragment, (Boolean) obj);
    }
}
