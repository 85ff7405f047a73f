/*
 * Stand-in for Airship (com.urbanairship:urbanairship-core), which no registry here serves. Airship is a
 * hosted push service; this plain stand-in keeps what the app reads of it: the push manager with the
 * user-notifications switch of the push settings, and the channel whose id goes into the feedback mail.
 */
package com.urbanairship;

import com.urbanairship.channel.AirshipChannel;
import com.urbanairship.push.PushManager;

public class UAirship {

    private static UAirship shared;

    private final PushManager pushManager = new PushManager();
    private final AirshipChannel channel = new AirshipChannel();

    /**
     * Made on the first call here; Airship's shared() throws IllegalStateException when takeOff
     * has not been called.
     */
    public static synchronized UAirship shared() {
        if (shared == null)
            shared = new UAirship();
        return shared;
    }

    public PushManager getPushManager() {
        return pushManager;
    }

    public AirshipChannel getChannel() {
        return channel;
    }
}
