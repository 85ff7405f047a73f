/*
 * Sends each CharSequence change to FullPlayerFragment.setSubtitleText for the held fragment; null
 * values pass the cast.
 */
package com.obnomex.app.audio.player;

public final class PlayerTitleObserver implements androidx.lifecycle.Observer {

    public final FullPlayerFragment fragment;

    public PlayerTitleObserver(FullPlayerFragment fullPlayerFragment) {
        this.fragment = fullPlayerFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        FullPlayerFragment.setSubtitleText(this.fragment, (CharSequence) obj);
    }
}
