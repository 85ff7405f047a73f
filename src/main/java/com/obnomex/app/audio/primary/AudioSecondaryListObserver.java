/*
 * Forwards each list that a LiveData emits, cast only to the raw List type, to
 * AudioFragment.setSections together with the fragment captured at construction.
 */
package com.obnomex.app.audio.primary;

import androidx.lifecycle.Observer;

import java.util.List;

public final class AudioSecondaryListObserver implements Observer {
    public final AudioFragment fragment;

    public AudioSecondaryListObserver(AudioFragment audioFragment) {
        this.fragment = audioFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        AudioFragment.setSections(this.fragment, (List) obj);
    }
}
