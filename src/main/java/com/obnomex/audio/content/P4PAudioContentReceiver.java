package com.obnomex.audio.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver for the content broadcasts dispatched from the media browser service.
 */
public class P4PAudioContentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Matches the GET_ITEMS reply sent by P4PMediaBrowserService, whose action is the
        // application id followed by this suffix.
        if (intent.getAction().endsWith(".p4paudio.CONTENT_RECEIVED")) {
            String json = intent.getExtras().getString("p4paudio.content", null);

        }
    }

}
