/*
 * Stand-in for ThinDownloadManager (com.thin.downloadmanager), which no registry here serves: one
 * download, from a URL to a file, as the audio downloads describe it before they hand it to the manager.
 */
package com.thin.downloadmanager;

import android.net.Uri;

public class DownloadRequest {

    /** Waiting requests start in this order, highest first. */
    public enum Priority { LOW, NORMAL, HIGH }

    private final Uri uri;
    private Uri destinationUri;
    private Priority priority = Priority.NORMAL;
    private DefaultRetryPolicy retryPolicy;
    private DownloadStatusListenerV1 statusListener;
    private Object downloadContext;
    private boolean deleteDestinationFileOnFailure = true;
    private boolean downloadResumable;

    int downloadId;
    volatile int status = DownloadManager.STATUS_PENDING;
    volatile boolean cancelled;

    /**
     * Any URI is taken here, null included, where the library's constructor throws for a null URI
     * or for one whose scheme is not http or https.
     */
    public DownloadRequest(Uri uri) {
        this.uri = uri;
    }

    public DownloadRequest setDestinationURI(Uri destinationUri) {
        this.destinationUri = destinationUri;
        return this;
    }

    public DownloadRequest setPriority(Priority priority) {
        this.priority = priority;
        return this;
    }

    public DownloadRequest setRetryPolicy(DefaultRetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    public DownloadRequest setStatusListener(DownloadStatusListenerV1 statusListener) {
        this.statusListener = statusListener;
        return this;
    }

    public DownloadRequest setDownloadContext(Object downloadContext) {
        this.downloadContext = downloadContext;
        return this;
    }

    public Object getDownloadContext() {
        return downloadContext;
    }

    public int getDownloadId() {
        return downloadId;
    }

    public DownloadRequest setDeleteDestinationFileOnFailure(boolean deleteOnFailure) {
        this.deleteDestinationFileOnFailure = deleteOnFailure;
        return this;
    }

    /** A resumable download goes on from the bytes already in the destination file. */
    public DownloadRequest setDownloadResumable(boolean resumable) {
        this.downloadResumable = resumable;
        return this;
    }

    Uri getUri() {
        return uri;
    }

    Uri getDestinationURI() {
        return destinationUri;
    }

    Priority getPriority() {
        return priority;
    }

    DefaultRetryPolicy getRetryPolicy() {
        if (retryPolicy == null)
            retryPolicy = new DefaultRetryPolicy();
        return retryPolicy;
    }

    DownloadStatusListenerV1 getStatusListener() {
        return statusListener;
    }

    boolean getDeleteDestinationFileOnFailure() {
        return deleteDestinationFileOnFailure;
    }

    boolean isResumable() {
        return downloadResumable;
    }
}
