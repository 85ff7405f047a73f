/*
 * Interface that Hilt_PlayerActivity casts its component to; calling it injects the given
 * PlayerActivity.
 */
package com.obnomex.app.audio.player;

public interface PlayerActivityComponent {
    void injectPlayerActivity(PlayerActivity playerActivity);
}
