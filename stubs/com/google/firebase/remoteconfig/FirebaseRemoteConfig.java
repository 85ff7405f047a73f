/*
 * Stand-in for Firebase Remote Config (com.google.firebase:firebase-config), which no registry here
 * serves. There is no config backend here, so a fetch brings no values; what it keeps is the
 * fetch/activate cycle: a fetch younger than the given interval is not repeated, and activate answers
 * whether a fetch came in since the last activate.
 */
package com.google.firebase.remoteconfig;

import android.os.SystemClock;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
    private long lastFetchMillis = -1;
    private boolean fetchedSinceActivate;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null)
            instance = new FirebaseRemoteConfig();
        return instance;
    }

    /**
     * The settings are stored, but this stub reads them nowhere; in the library, the argument-less
     * fetch() throttles by their interval.
     */
    public synchronized Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        long now = SystemClock.elapsedRealtime();
        if (lastFetchMillis < 0 || now - lastFetchMillis >= minimumFetchIntervalInSeconds * 1000) {
            lastFetchMillis = now;
            fetchedSinceActivate = true;
        }
        return Tasks.forResult(null);
    }

    public synchronized Task<Boolean> activate() {
        boolean activated = fetchedSinceActivate;
        fetchedSinceActivate = false;
        return Tasks.forResult(activated);
    }
}
