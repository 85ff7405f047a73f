/*
 * Declares the method that HiltAudioFragmentBase calls on its component to inject an
 * AudioFragment.
 */
package com.obnomex.app.audio.primary;

public interface AudioFragmentInjector {
    void inject(AudioFragment audioFragment);
}
