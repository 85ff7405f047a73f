/*
 * Lists the bookmarked articles and pages. On start it takes the bookmarks query that TmgsManager
 * already holds, or asks the manager to start one. It then follows every BOOKMARKS_ORGANIZE result
 * through the base class's event handling. A remove tap reaches it as an EV_TMGS_ITEM event; the
 * row leaves the list at once, and the refreshed query replaces the list once it reports.
 */
package com.obnomex.p4p.tmgs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obnomex.events.AppEvents;

/**
 * The bookmarked articles and pages: the rows of the newest bookmarks query (the server answers
 * the stored bookmarks with their articles). A row's remove button drops its bookmark; the
 * bookmarks store then reports the change and a new query follows.
 */
public class TmgsBookmarksFragment extends TmgsFragment {

    public TmgsBookmarksFragment() {
        // Adds this fragment as an EV_TMGS_ITEM listener, on top of the result-update listener the
        // base constructor registers.
        AppEvents.addListener("EV_TMGS_ITEM", this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When a host list shows the rows, the fragment has no view of its own.
        if (externalTMGSRecyclerView()) {
            return null;
        }
        mRecyclerView = new RecyclerView(inflater.getContext());
        return mRecyclerView;
    }

    @Override
    public void onStart() {
        TmgsManager manager = TmgsManager.get();
        if (manager != null) {
            // mQuery is set before super.onStart, because the base onStart attaches the list and
            // shows mQuery's rows right away.
            mQuery = manager.getLastBookmarksQuery();
            if (mQuery == null) {
                // With no earlier query this builds one and stores it in the manager at once, so
                // the second read picks it up even though its answer is still loading.
                manager.loadBookmarksOnStart(false);
                mQuery = manager.getLastBookmarksQuery();
            }
        }
        super.onStart();
    }

    /** Any bookmarks query is this list's: the bookmarks store starts them when bookmarks change. */
    @Override
    protected boolean isOwnQuery(TmgsQuery query) {
        return query.getType() == TmgsQuery.QueryType.BOOKMARKS_ORGANIZE;
    }

    @Override
    public boolean uiEvent(String evId, Object value) {
        if ("EV_TMGS_ITEM".equals(evId) && value instanceof ListItem) {
            ListItem item = (ListItem) value;
            TmgsBookmarksIO io = TmgsManager.get() == null ? null : TmgsManager.get().getAppCallback().getBookmarksIO();
            // The row is removed only when the store confirms the bookmark was dropped. A failed
            // removal leaves the list unchanged.
            if (ListItem.ACTION_REMOVE_BOOKMARK.equals(item.getAction()) && io != null && io.removeBookmark(item.entry)) {
                if (mAdapter != null) {
                    mAdapter.removeItem(item);
                }
            }
            // The event is handled here without returning true, the same as the base class returns
            // for its events.
            return false;
        }
        return super.uiEvent(evId, value);
    }
}
