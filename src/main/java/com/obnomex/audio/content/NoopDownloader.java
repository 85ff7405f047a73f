/*
 * Meets the ContentDownloadManager contract without downloading anything. Start and cancel calls
 * do nothing, and each list or removal call returns false, so callers never see an item as
 * cancelled or removed.
 */
package com.obnomex.audio.content;

import android.content.Context;

import java.util.List;

import com.obnomex.audio.media.MediaItem;

public class NoopDownloader  extends ContentDownloadManager {
    public NoopDownloader(Context context, ContentManager contentManager) {
        super(context, contentManager);
    }

    @Override
    public void startDownload(MediaItem item) {

    }

    @Override
    public void cancelDownload(MediaItem item) {

    }

    @Override
    public boolean cancelDownloadeds(List<? extends MediaItem> items) {
        return false;
    }

    @Override
    public void cancelDownloads() {

    }

    @Override
    public boolean removeDownloadedItem(MediaItem p) {
        return false;
    }

    @Override
    public boolean removeDownloadedItems(List<? extends MediaItem> items) {
        return false;
    }
}
