/*
 * Keeps one app-wide FirebaseAnalytics instance, which getAnalytics creates on first use by
 * calling initialize with the application object. Initialization also starts a Remote Config fetch
 * and sets collection from the stored data-tracking preference. enable and disable only switch
 * collection on an instance that already exists, and do nothing before it is created.
 */
package com.obnomex.app.analytics;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.obnomex.app.prefs.AppPreferences;
import com.obnomex.p4p.core.App;

public class AnalyticsHelper {
    /**
     * Shared by all callers; null until initialize runs, which getAnalytics triggers on first use.
     */
    private static FirebaseAnalytics instance = null;

    synchronized public static FirebaseAnalytics getAnalytics() {
        if (instance == null) {
            initialize(App.get());
        }
        return instance;
    }

    public static void initialize(App context) {
        if (instance == null) {
            final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .build();
            remoteConfig.setConfigSettingsAsync(configSettings);

            // 43200 seconds = 12 hours
            remoteConfig.fetch(43200L).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    if (task.isSuccessful()) {
                        remoteConfig.activate();
                    }
                }
            });
            // Runs before the fetch finishes, so it applies values fetched earlier; the listener
            // above activates the new values once the fetch succeeds.
            remoteConfig.activate();

            instance = FirebaseAnalytics.getInstance(context);
            AppPreferences prefs = new AppPreferences(App.get());
            instance.setAnalyticsCollectionEnabled(prefs.getDataTrackingEnabled());
        }
    }

    public static void disable() {
        synchronized (AnalyticsHelper.class) {
            if (instance != null) {
                instance.setAnalyticsCollectionEnabled(false);
            }
        }
    }

    public static void enable() {
        synchronized (AnalyticsHelper.class) {
            if (instance != null) {
                instance.setAnalyticsCollectionEnabled(true);
            }
        }
    }
}
