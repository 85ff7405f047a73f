/*
 * Turns the notification's dismissal broadcast into a start command for the subclass's media
 * service. The command carries the stop action with the subclass's package in front.
 * BaseMediaBrowserService.onStartCommand matches that action and stops playback through its
 * session callback.
 */
package com.obnomex.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obnomex.audio.media.BaseMediaBrowserService;

/**
 * Receives the delete intent of the playback notification, which can only be swiped away while
 * playback is paused, and stops playback in the app's media service.
 */
public abstract class NotificationDismissedReceiver extends BroadcastReceiver {

    public abstract String getAppPackage();

    public abstract Class<? extends BaseMediaBrowserService> getMediaBrowserServiceClass();

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent stop = new Intent(context, getMediaBrowserServiceClass());
        // The service matches actions with endsWith, so any prefix works as long as the action
        // ends in ACTION_STOP.
        stop.setAction(getAppPackage() + BaseMediaBrowserService.ACTION_STOP);
        context.startService(stop);
    }
}
