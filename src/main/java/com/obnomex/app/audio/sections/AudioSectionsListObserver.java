/*
 * Forwards each list that a LiveData emits, cast only to the raw List type, to the static
 * AudioSectionsFragment.setRessorts together with the fragment captured at construction.
 */
package com.obnomex.app.audio.sections;

import androidx.lifecycle.Observer;

import java.util.List;

public final class AudioSectionsListObserver implements Observer {
    public final AudioSectionsFragment fragment;

    public AudioSectionsListObserver(AudioSectionsFragment audioSectionsFragment) {
        this.fragment = audioSectionsFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        AudioSectionsFragment.setRessorts(this.fragment, (List) obj);
    }
}
