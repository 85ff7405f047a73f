/*
 * Sends each Boolean change to FullPlayerFragment.finishIfStopped for the held fragment; a
 * non-Boolean value throws ClassCastException.
 */
package com.obnomex.app.audio.player;

public final class PlaybackStateObserver implements androidx.lifecycle.Observer {

    public final FullPlayerFragment fragment;

    public PlaybackStateObserver(FullPlayerFragment fullPlayerFragment) {
        this.fragment = fullPlayerFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        FullPlayerFragment.finishIfStopped(this.fragment, (Boolean) obj);
    }
}
