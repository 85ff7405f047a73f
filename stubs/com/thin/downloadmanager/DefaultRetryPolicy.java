/*
 * Stand-in for ThinDownloadManager (com.thin.downloadmanager), which no registry here serves: how long a
 * download waits for the server and how often it tries again after a broken connection.
 */
package com.thin.downloadmanager;

public class DefaultRetryPolicy {

    private static final int MAX_RETRIES = 1;

    private int currentTimeoutMs = 5000;
    private int currentRetryCount;

    int getCurrentTimeout() {
        return currentTimeoutMs;
    }

    /** Counts one more try and doubles the timeout; false once the tries are used up. */
    boolean retry() {
        // Running out of tries gives false here, where the library's retry() throws a RetryError
        // instead.
        currentRetryCount++;
        currentTimeoutMs *= 2;
        return currentRetryCount <= MAX_RETRIES;
    }
}
