/*
 * Abstract base for handling media item downloads. Subclasses start and cancel downloads and
 * remove downloaded items, either one at a time or as a list. They reach content through the
 * ContentManager passed at construction. The Context argument is accepted but not stored.
 */
package com.obnomex.audio.content;

import android.content.Context;

import com.obnomex.audio.media.MediaItem;

import java.util.List;

public abstract class ContentDownloadManager {

    /**
     * Event names for changes to the download list and to a single download's status.
     */
    public static final String EV_DOWNLOADS_CHANGED = "ev_downloads_changed";
    public static final String EV_DOWNLOAD_STATUS_CHANGED = "ev_download_status_changed";

    protected ContentManager mContentManager;

    protected ContentDownloadManager(Context context, ContentManager contentManager) {
        mContentManager = contentManager;
    }

    public abstract void cancelDownload(MediaItem item);

    public abstract void startDownload(MediaItem toDownload);

    public abstract boolean removeDownloadedItem(MediaItem mi);

    public abstract boolean removeDownloadedItems(List<? extends MediaItem> mi);

    public abstract void cancelDownloads();

    public abstract boolean cancelDownloadeds(List<? extends MediaItem> toRemoveList);
}
