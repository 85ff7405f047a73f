/*
 * Stand-in for Airship (com.urbanairship:urbanairship-core), which no registry here serves: its logger,
 * writing to the Android log under Airship's tag.
 */
package com.urbanairship;

import android.util.Log;

public final class UALog {

    private static final String TAG = "UALib";

    private UALog() {
    }

    /**
     * Writes every warning, where Airship's logger first checks its log level.
     */
    public static void w(String message, Object... args) {
        Log.w(TAG, args.length == 0 ? message : String.format(message, args));
    }
}
