/*
 * Stand-in for ThinDownloadManager (com.thin.downloadmanager), which no registry here serves. The audio
 * downloads hold the manager by this interface; the numbers are the ones the app tests for: 1, 2, 4 and 8
 * while a download is under way, 16 when it finished, 64 for an id the manager does not know, and error
 * 1008 when a download was cancelled.
 */
package com.thin.downloadmanager;

public interface DownloadManager {

    int STATUS_PENDING = 1;
    int STATUS_STARTED = 2;
    int STATUS_CONNECTING = 4;
    int STATUS_RUNNING = 8;
    int STATUS_SUCCESSFUL = 16;
    int STATUS_FAILED = 32;
    int STATUS_NOT_FOUND = 64;

    int ERROR_FILE_ERROR = 1001;
    int ERROR_UNHANDLED_HTTP_CODE = 1002;
    int ERROR_HTTP_DATA_ERROR = 1004;
    int ERROR_DOWNLOAD_CANCELLED = 1008;

    int add(DownloadRequest request);

    int cancel(int downloadId);

    void cancelAll();

    int query(int downloadId);

    void release();
}
