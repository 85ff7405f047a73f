/*
 * Hands each CharSequence that a LiveData emits, together with the fragment captured at
 * construction, to the static MiniPlayerFragment.bindSubtitle.
 */
package com.obnomex.app.audio.player;

import androidx.lifecycle.Observer;

public final class MiniPlayerTitleObserver2 implements Observer {
    public final MiniPlayerFragment fragment;

    public MiniPlayerTitleObserver2(MiniPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        MiniPlayerFragment.bindSubtitle(this.fragment, (CharSequence) obj);
    }
}
