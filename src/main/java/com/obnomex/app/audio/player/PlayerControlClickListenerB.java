/*
 * Routes every click, along with the clicked view, to FullPlayerFragment.onOfflineActionClick on
 * the fragment stored at construction.
 */
package com.obnomex.app.audio.player;

import android.view.View;

public final class PlayerControlClickListenerB implements android.view.View.OnClickListener {

    public final FullPlayerFragment fragment;

    public PlayerControlClickListenerB(FullPlayerFragment fullPlayerFragment) {
        this.fragment = fullPlayerFragment;
    }

    @Override
    public final void onClick(View view) {
        FullPlayerFragment.onOfflineActionClick(this.fragment, view);
    }
}
