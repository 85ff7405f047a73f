/*
 * Injects an AudioContentFragment's dependencies from the fragment's generated component.
 */
package com.obnomex.app.audio.content;

public interface AudioContentFragmentInjector {
    void injectAudioContentFragment(AudioContentFragment audioContentFragment);
}
