/*
 * Passes each click and its view to FullPlayerFragment.onCloseClick for the held fragment; the
 * listener adds no checks of its own.
 */
package com.obnomex.app.audio.player;

import android.view.View;

public final class PlayerControlClickListenerD implements android.view.View.OnClickListener {

    public final FullPlayerFragment fragment;

    public PlayerControlClickListenerD(FullPlayerFragment fullPlayerFragment) {
        this.fragment = fullPlayerFragment;
    }

    @Override
    public final void onClick(View view) {
        FullPlayerFragment.onCloseClick(this.fragment, view);
    }
}
