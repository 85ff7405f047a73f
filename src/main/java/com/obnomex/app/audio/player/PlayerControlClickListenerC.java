/*
 * Forwards clicks, including the clicked view, to the static FullPlayerFragment.onSpeedButtonClick
 * together with the held fragment.
 */
package com.obnomex.app.audio.player;

import android.view.View;

public final class PlayerControlClickListenerC implements android.view.View.OnClickListener {

    public final FullPlayerFragment fragment;

    public PlayerControlClickListenerC(FullPlayerFragment fullPlayerFragment) {
        this.fragment = fullPlayerFragment;
    }

    @Override
    public final void onClick(View view) {
        FullPlayerFragment.onSpeedButtonClick(this.fragment, view);
    }
}
