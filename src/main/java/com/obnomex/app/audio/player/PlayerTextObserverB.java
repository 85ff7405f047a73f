/*
 * Forwards each CharSequence change to FullPlayerFragment.setDurationText; a value of another type
 * throws ClassCastException.
 */
package com.obnomex.app.audio.player;

public final class PlayerTextObserverB implements androidx.lifecycle.Observer {

    public final FullPlayerFragment fragment;

    public PlayerTextObserverB(FullPlayerFragment fullPlayerFragment) {
        this.fragment = fullPlayerFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        FullPlayerFragment.setDurationText(this.fragment, (CharSequence) obj);
    }
}
