/*
 * Routes each click and its view to the static FullPlayerFragment.onDurationClick, passing along
 * the held fragment.
 */
package com.obnomex.app.audio.player;

import android.view.View;

public final class PlayerControlClickListenerF implements android.view.View.OnClickListener {

    public final FullPlayerFragment fragment;

    public PlayerControlClickListenerF(FullPlayerFragment fullPlayerFragment) {
        this.fragment = fullPlayerFragment;
    }

    @Override
    public final void onClick(View view) {
        FullPlayerFragment.onDurationClick(this.fragment, view);
    }
}
