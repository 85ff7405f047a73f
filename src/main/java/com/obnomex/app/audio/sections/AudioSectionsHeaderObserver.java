/*
 * Forwards each list that a LiveData emits, cast only to the raw List type, to the static
 * AudioSectionsFragment.setSections together with the fragment captured at construction.
 */
package com.obnomex.app.audio.sections;

import androidx.lifecycle.Observer;

import java.util.List;

public final class AudioSectionsHeaderObserver implements Observer {
    public final AudioSectionsFragment fragment;

    public AudioSectionsHeaderObserver(AudioSectionsFragment audioSectionsFragment) {
        this.fragment = audioSectionsFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        AudioSectionsFragment.setSections(this.fragment, (List) obj);
    }
}
