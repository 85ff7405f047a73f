/*
 * Interface that HiltPlayerFragment casts its component to; its method injects a
 * FullPlayerFragment.
 */
package com.obnomex.app.audio.player;

public interface PlayerFragmentComponent {
    void injectPlayerFragment(FullPlayerFragment fullPlayerFragment);
}
