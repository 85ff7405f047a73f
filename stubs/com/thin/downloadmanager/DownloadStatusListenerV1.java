/*
 * Stand-in for ThinDownloadManager (com.thin.downloadmanager), which no registry here serves: the
 * callbacks of one download, called on the main thread.
 */
package com.thin.downloadmanager;

public interface DownloadStatusListenerV1 {

    void onDownloadComplete(DownloadRequest downloadRequest);

    void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage);

    /** progress is the finished percentage, or -1 while the server gave no length. */
    void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress);
}
