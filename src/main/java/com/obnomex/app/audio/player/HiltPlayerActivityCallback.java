package com.obnomex.app.audio.player;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

/**
 * Listener registered by Hilt_PlayerActivity's constructor; when the context becomes available it
 * runs the activity's inject, which acts only on its first call.
 */
class HiltPlayerActivityCallback
        implements OnContextAvailableListener {

    final Hilt_PlayerActivity activity;

    HiltPlayerActivityCallback(Hilt_PlayerActivity hiltPlayerActivity) {
        this.activity = hiltPlayerActivity;
    }

    @Override
    public void onContextAvailable(Context context) {
        this.activity.inject();
    }
}
