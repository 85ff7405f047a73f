/*
 * Passes each observed CharSequence to FullPlayerFragment.setTitleText on the fragment given at
 * construction.
 */
package com.obnomex.app.audio.player;

public final class PlayerTextObserverC implements androidx.lifecycle.Observer {

    public final FullPlayerFragment fragment;

    public PlayerTextObserverC(FullPlayerFragment fullPlayerFragment) {
        this.fragment = fullPlayerFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        FullPlayerFragment.setTitleText(this.fragment, (CharSequence) obj);
    }
}
