/*
 * Casts each value to CharSequence and passes it to FullPlayerFragment.setPlaybackRateText for the
 * held fragment.
 */
package com.obnomex.app.audio.player;

public final class PlayerTextObserverA implements androidx.lifecycle.Observer {

    public final FullPlayerFragment fragment;

    public PlayerTextObserverA(FullPlayerFragment fullPlayerFragment) {
        this.fragment = fullPlayerFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        FullPlayerFragment.setPlaybackRateText(this.fragment, (CharSequence) obj);
    }
}
