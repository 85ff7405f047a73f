/*
 * Passes each new Bitmap to FullPlayerFragment.setArtwork for the held fragment; a null value
 * passes the cast unchanged.
 */
package com.obnomex.app.audio.player;

import android.graphics.Bitmap;

public final class ArtworkObserver implements androidx.lifecycle.Observer {

    public final FullPlayerFragment fragment;

    public ArtworkObserver(FullPlayerFragment fullPlayerFragment) {
        this.fragment = fullPlayerFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        FullPlayerFragment.setArtwork(this.fragment, (Bitmap) obj);
    }
}
