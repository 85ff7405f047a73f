/*
 * Forwards each click, with the view clicked, to FullPlayerFragment.onBookmarkClick on the
 * fragment given at construction.
 */
package com.obnomex.app.audio.player;

import android.view.View;

public final class PlayerControlClickListenerE implements android.view.View.OnClickListener {

    public final FullPlayerFragment fragment;

    public PlayerControlClickListenerE(FullPlayerFragment fullPlayerFragment) {
        this.fragment = fullPlayerFragment;
    }

    @Override
    public final void onClick(View view) {
        FullPlayerFragment.onBookmarkClick(this.fragment, view);
    }
}
