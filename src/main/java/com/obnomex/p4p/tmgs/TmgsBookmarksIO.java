/*
 * Defines the storage contract for article and page bookmarks. TmgsManager reads getBookmarks when
 * it builds a BOOKMARKS_ORGANIZE query, and the bookmarks fragment calls removeBookmark when a
 * row's remove button is tapped. Subclasses fill mBookmarkedArticlesById, and the volatile
 * mSyncing flag can be read from any thread while a sync runs.
 */
package com.obnomex.p4p.tmgs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Where the controller keeps its article and page bookmarks. getBookmarks() also indexes the
 * bookmarked articles by article id, so a list can tell whether a hit is bookmarked.
 */
public abstract class TmgsBookmarksIO {
    /**
     * Keyed by article id; stays empty until getBookmarks fills it.
     */
    protected Map<String, TmgsTopicEntry> mBookmarkedArticlesById = new HashMap<>();
    protected volatile boolean mSyncing;

    public abstract TmgsTopicEntry addBookmark(TmgsArticleRef article);

    public abstract List<TmgsTopicEntry> getBookmarks();

    public abstract boolean removeBookmark(TmgsTopicEntry entry);

    public abstract boolean removeBookmarks(List<TmgsTopicEntry> entries);

    public abstract void saveAndSync();

    /** A cloud sync started (true) or ended (false). */
    public void updateSyncStatus(boolean syncing) {
        mSyncing = syncing;
    }
}
