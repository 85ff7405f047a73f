/*
 * Reports text-to-speech start and stop as app tracker events named start_tts and stop_tts. Both
 * carry the same fields in the same order: media id, parent issue id and type, title, the subtitle
 * as item id, a live flag of 1 or 0, duration in seconds, progress and duration. Nothing is sent
 * when no tracker instance exists.
 */
package com.obnomex.audio.content.tracking;

import app.core.tracking.AppTracker;
import app.purchase.Issue;

import com.obnomex.audio.media.BaseMediaBrowserService;
import com.obnomex.audio.media.MediaItem;

public class TtsPlaybackTracker extends PlaybackTracker {

    public TtsPlaybackTracker(BaseMediaBrowserService service) {
        super(service);
    }

    @Override
    protected void startTracking(MediaItem item, long progress, int duration) {
        if (AppTracker.getInstance() != null)
            AppTracker.getInstance().trackEvent(
                    "start_tts",
                    item != null ? item.getMediaId() : null,
                    getParentId(item),
                    getParentType(item),
                    getItemTitle(item),
                    getItemId(item),
                    item != null && item.isLive() ? 1 : 0,
                    getDurationSeconds(item),
                    progress,
                    duration
            );
    }

    @Override
    protected void stopTracking(MediaItem item, long progress, int duration) {

        if (AppTracker.getInstance() != null)
            AppTracker.getInstance().trackEvent(
                    "stop_tts",
                    item != null ? item.getMediaId() : null,
                    getParentId(item),
                    getParentType(item),
                    getItemTitle(item),
                    getItemId(item),
                    item != null && item.isLive() ? 1 : 0,
                    getDurationSeconds(item),
                    progress,
                    duration
            );
    }

    /**
     * Returns the parent issue's id, or -1 when the item has no Issue parent.
     */
    public int getParentId(MediaItem item) {
        if (item != null && item.getParent() instanceof Issue) {
            return ((Issue) item.getParent()).getId();
        }
        return -1;
    }

    /**
     * Digital is checked before print, so an issue that is both reports 0; print alone gives 1,
     * and anything else gives -1.
     */
    protected int getParentType(MediaItem item) {
        if (item != null && item.getParent() instanceof Issue) {
            if (((Issue) item.getParent()).isDigital()) return 0;
            if (((Issue) item.getParent()).isPrint()) return 1;
        }
        return -1;
    }

}
