/*
 * Sends each click, with the clicked view, to FullPlayerFragment.onSleepButtonClick for the held
 * fragment, so a static handler can serve as a listener.
 */
package com.obnomex.app.audio.player;

import android.view.View;

public final class PlayerControlClickListenerA implements android.view.View.OnClickListener {

    public final FullPlayerFragment fragment;

    public PlayerControlClickListenerA(FullPlayerFragment fullPlayerFragment) {
        this.fragment = fullPlayerFragment;
    }

    @Override
    public final void onClick(View view) {
        FullPlayerFragment.onSleepButtonClick(this.fragment, view);
    }
}
