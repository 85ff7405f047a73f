/*
 * Stand-in for Airship (com.urbanairship:urbanairship-core), which no registry here serves: the switch
 * for notifications to the user. It starts off, as with Airship, until the user turns it on.
 */
package com.urbanairship.push;

public class PushManager {

    /**
     * Kept in memory only, so it is off again at each start; Airship keeps this setting in its
     * stored preferences.
     */
    private volatile boolean userNotificationsEnabled;

    public boolean getUserNotificationsEnabled() {
        return userNotificationsEnabled;
    }

    public void setUserNotificationsEnabled(boolean enabled) {
        userNotificationsEnabled = enabled;
    }
}
