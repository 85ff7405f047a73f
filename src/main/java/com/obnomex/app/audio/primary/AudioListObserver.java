/*
 * Pushes each list that a LiveData emits, unchanged, into the captured fragment through the static
 * AudioFragment.setAudioIssues.
 */
package com.obnomex.app.audio.primary;

import androidx.lifecycle.Observer;

import java.util.List;

public final class AudioListObserver implements Observer {
    public final AudioFragment fragment;

    public AudioListObserver(AudioFragment audioFragment) {
        this.fragment = audioFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        AudioFragment.setAudioIssues(this.fragment, (List) obj);
    }
}
