/*
 * Turns a stream of current-item updates into paired start and stop tracking calls that subclasses
 * implement. updateItem keeps the item being played in currentItem. When the media id changes or
 * the item becomes null, it stops the old item before starting the new one. endTracking stops an
 * item and clears currentItem. The helpers report duration and progress in seconds, preferring the
 * item's own duration and otherwise asking the service's content manager, whose values are divided
 * by 1000.
 */
package com.obnomex.audio.content.tracking;

import com.obnomex.audio.media.BaseMediaBrowserService;
import com.obnomex.audio.media.MediaItem;

import java.util.Date;

public abstract class PlaybackTracker {

    protected BaseMediaBrowserService service = null;
    protected MediaItem currentItem = null;


    public PlaybackTracker(BaseMediaBrowserService service) {
        this.service = service;
    }

    /**
     * Returns -1 when no duration is known; a content manager duration of 90000 yields 90.
     */
    protected long getDurationSeconds(MediaItem item) {
        if(item == null) return -1L;

        if(item.getDuration() > 0) return item.getDuration();

        if(service != null && service.getContentManager() != null) {
            long duration = service.getContentManager().getPlaybackDuration(item);
            if(duration > 0) return duration / 1000L;
        }

        return -1;
    }

    /**
     * Falls back to 0 rather than -1, so the result is never negative.
     */
    protected long getProgressSeconds(MediaItem item) {
        if(item == null) return 0L;

        if(service != null && service.getContentManager() != null) {
            long duration = service.getContentManager().getPlaybackDuration(item);
            long progress = service.getContentManager().getPlaybackProgress(item, duration);

            if(progress > 0) return progress / 1000L;
        }


        return 0L;
    }

    protected String getItemId(MediaItem item) {
        if(item == null || item.getSubtitle() == null) return "";
        return item.getSubtitle().toString();
    }

    protected String getItemTitle(MediaItem item) {
        if(item == null || item.getTitle() == null) return "";
        return item.getTitle().toString();
    }

    protected abstract void startTracking(MediaItem item, long progress, int duration);

    protected abstract void stopTracking(MediaItem item, long progress, int duration);

    /**
     * Media ids compare ignoring case, so a repeat update for the same item does nothing. The
     * outgoing item's progress comes from the content manager, and the incoming progress is
     * converted from milliseconds.
     */
    public void updateItem(MediaItem item, long progress, int duration) {
        if(currentItem != null && (item == null || !currentItem.getMediaId().equalsIgnoreCase(item.getMediaId())))
            stopTracking(currentItem, getProgressSeconds(currentItem), 0);

        if(currentItem == null || item == null || !currentItem.getMediaId().equalsIgnoreCase(item.getMediaId())) {
            currentItem = item;
            if(item != null) {
                Date date = new Date();
                startTracking(currentItem, progress / 1000, duration);
            }
        }
    }

    public void endTracking(MediaItem item, long progress, int duration) {
        long p = (progress / 1000L);
        // A negative progress means the caller has none, so the content manager's progress for the
        // passed item is used instead.
        if(p < 0) p = getProgressSeconds(item);

        if(item == null) item = currentItem;
        stopTracking(item, p, duration);
        currentItem = null;
    }
}
