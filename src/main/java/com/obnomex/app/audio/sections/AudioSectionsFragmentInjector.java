/*
 * Declares the method that HiltAudioSectionsFragmentBase calls on its component to inject an
 * AudioSectionsFragment.
 */
package com.obnomex.app.audio.sections;

public interface AudioSectionsFragmentInjector {
    void inject(AudioSectionsFragment audioSectionsFragment);
}
