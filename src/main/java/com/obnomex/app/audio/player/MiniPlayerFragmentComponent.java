/*
 * Cast target for HiltMiniPlayerFragment's generated component; its one method injects the given
 * fragment.
 */
package com.obnomex.app.audio.player;

public interface MiniPlayerFragmentComponent {
    void injectMiniPlayerFragment(MiniPlayerFragment miniPlayerFragment);
}
