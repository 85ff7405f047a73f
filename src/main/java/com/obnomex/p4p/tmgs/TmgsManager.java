/*
 * Process-wide TMGS hub, set up once through init with the app's controller. It gives queries
 * their URL, executor, ids and validation, and starts the topic-monitor and bookmarks loads. Its
 * event handler keeps the latest successful search and bookmarks queries, and clears the
 * controller's cached issue lists when access or downloads change. Screens read those queries back
 * on start.
 */
package com.obnomex.p4p.tmgs;

import com.obnomex.events.AppEvents;
import com.obnomex.events.UiEventListener;
import com.obnomex.p4p.core.App;

import app.purchase.Issue;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;

/**
 * The TMGS service: holds the app's controller, sends every query to
 * {@code tmgsGetAPIBaseUrl() + type in lower case}, runs queries on the app's executor and keeps
 * the latest search and bookmarks queries, so screens that come back show their last results.
 */
public class TmgsManager implements UiEventListener {
    /**
     * Volatile so get() on any thread sees the instance set by init; it is null until init runs.
     */
    private static volatile TmgsManager sInstance;

    private final TmgsControllerBase mAppCallback;
    private Executor mExecutor;
    private volatile TmgsQuery mLastSearchQuery;
    /**
     * Written both by loadBookmarksOnStart before any answer and by the event handler after
     * success, so it may hold a query that is still loading.
     */
    private volatile TmgsQuery mLastBookmarksQuery;

    private TmgsManager(TmgsControllerBase controller) {
        mAppCallback = controller;
    }

    public static TmgsManager get() {
        return sInstance;
    }

    public static synchronized void init(TmgsControllerBase controller) {
        // A second init replaces the instance. The earlier one is not unregistered from AppEvents
        // here.
        sInstance = new TmgsManager(controller);
        AppEvents.addListener("EV_QUERY_RESULT_SET_UPDATED", sInstance);
        // The accessible and downloaded issues the queries send are cached by the controller.
        AppEvents.addListener("evDocAccessUpdated", sInstance);
        AppEvents.addListener("evIssueDirUpdate", sInstance);
    }

    public TmgsControllerBase getAppCallback() {
        return mAppCallback;
    }

    /** The app's executor, taken on first use. */
    public synchronized Executor getExecutor() {
        // Taken lazily so the manager can be created before App has its executor. synchronized
        // keeps two threads from both assigning it.
        if (mExecutor == null) {
            mExecutor = App.get().getExecutor();
        }
        return mExecutor;
    }

    public long getTimestampMillis() {
        return System.currentTimeMillis();
    }

    /** Null while the platform settings name no TMGS service; queries then send nothing. */
    public String getApiUrl(TmgsQuery.QueryType type) {
        String base = mAppCallback.tmgsGetAPIBaseUrl();
        // An empty base counts as missing, so no URL is ever just the type name.
        if (base == null || base.isEmpty()) {
            return null;
        }
        // The type name is lower-cased with the root locale, so a locale with other casing rules,
        // such as Turkish, cannot change it. SEARCH gives the base followed by "search", and
        // BOOKMARKS_ORGANIZE gives "bookmarks_organize".
        return base + type.name().toLowerCase(Locale.ROOT);
    }

    public String getAccessibleIssuesIdsString() {
        return joinIds(mAppCallback.getAccessibleDocuments());
    }

    public String getDownloadedIssuesIdsString() {
        return joinIds(mAppCallback.getDownloadedIssues());
    }

    private static String joinIds(List<Issue> issues) {
        StringBuilder sb = new StringBuilder();
        if (issues != null) {
            for (Issue issue : issues) {
                // A comma goes before every id but the first. Issues with ids 12 and 34 give
                // "12,34", and a null or empty list gives "".
                if (sb.length() > 0) sb.append(',');
                sb.append(issue.getId());
            }
        }
        return sb.toString();
    }

    public boolean isValidSearchTerm(String term) {
        if (term == null) return false;
        // The limits are inclusive and apply to the trimmed phrase. With a minimum of 3, "  ab "
        // has length 2 and is rejected, while "abc" passes.
        int len = term.trim().length();
        return len >= mAppCallback.getMinSearchPhraseLength() && len <= mAppCallback.getMaxSearchPhraseLength();
    }

    /** Loads the topic folders, unless the app has no topic monitor or they are loaded and not forced. */
    public void loadTopicMonitorOnStart(boolean force) {
        if (!mAppCallback.isThemenMonitorActive()) {
            return;
        }
        // The query is executed but not stored. TmgsTopicMonitorFragment takes it up through its
        // type-based isOwnQuery when it reports.
        new TmgsQuery.Builder()
                .setType(TmgsQuery.QueryType.TOPIC_MONITOR_GET)
                .setAppId(mAppCallback.getAppId())
                .setSsoId(mAppCallback.getSsoid())
                .setFilter(mAppCallback.getDefaultFilter())
                .build()
                .execute();
    }

    /**
     * Sends the stored bookmarks to the server (which keeps them for the user) and loads the
     * bookmarked articles; skipped when a bookmarks query exists unless forced.
     */
    public void loadBookmarksOnStart(boolean force) {
        TmgsBookmarksIO io = mAppCallback.getBookmarksIO();
        // force only matters when a query exists. Without a bookmarks store nothing is sent, even
        // when forced.
        if (io == null || (mLastBookmarksQuery != null && !force)) {
            return;
        }
        TmgsQuery query = new TmgsQuery.Builder()
                .setType(TmgsQuery.QueryType.BOOKMARKS_ORGANIZE)
                .setAppId(mAppCallback.getAppId())
                .setSsoId(mAppCallback.getSsoid())
                .setBookmarks(io.getBookmarks())
                .setFilter(mAppCallback.getDefaultBookmarksFilter())
                .build();
        // Stored before loading starts, so TmgsBookmarksFragment.onStart can read it right after
        // this call returns.
        mLastBookmarksQuery = query;
        query.loadFromServerAndCache("BOOKMARKS_ORGANIZE");
    }

    public TmgsQuery getLastBookmarksQuery() {
        return mLastBookmarksQuery;
    }

    public TmgsQuery getLastSearchQuery() {
        return mLastSearchQuery;
    }

    public void resetLastSearchQuery() {
        mLastSearchQuery = null;
    }

    /**
     * Keeps the newest search and bookmarks queries that got an answer, and drops the controller's
     * issue lists when access or downloads change.
     */
    @Override
    public boolean uiEvent(String evId, Object value) {
        // Every other event this manager registered for (access updates, issue folder updates)
        // means the cached issue lists are stale.
        if (!evId.equals("EV_QUERY_RESULT_SET_UPDATED")) {
            mAppCallback.destroyCache();
            return false;
        }
        // Failed queries are not kept, so a failed search leaves the previous successful search as
        // the one a returning screen shows.
        if (value instanceof TmgsQuery && ((TmgsQuery) value).isSuccess()) {
            TmgsQuery query = (TmgsQuery) value;
            if (query.getType() == TmgsQuery.QueryType.SEARCH) {
                mLastSearchQuery = query;
            } else if (query.getType() == TmgsQuery.QueryType.BOOKMARKS_ORGANIZE) {
                mLastBookmarksQuery = query;
            }
        }
        return false;
    }
}
