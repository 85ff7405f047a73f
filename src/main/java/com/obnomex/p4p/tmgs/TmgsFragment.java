/*
 * Shared base of the TMGS list screens. Each instance registers for result updates when it is
 * constructed. On start it attaches an adapter to its own or its host's RecyclerView and shows the
 * current query's rows. Later result events for a query that isOwnQuery accepts replace mQuery and
 * the list. Subclasses pick the list in onCreateView or externalTMGSRecyclerView, and widen
 * isOwnQuery when a query may be replaced by a newer one of the same type.
 */
package com.obnomex.p4p.tmgs;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obnomex.events.AppEvents;
import com.obnomex.events.UiEventListener;
import com.obnomex.p4p.core.FeedResult;
import com.obnomex.p4p.core.P4PBaseFragment;
import com.obnomex.p4p.core.TmgsHost;

/**
 * Base of the TMGS screens: shows the rows of its current query in a list, its own or one the
 * host screen gives (getTMGSRecyclerView), and takes over a query's new rows when it reports.
 */
public abstract class TmgsFragment extends P4PBaseFragment implements TmgsHost, UiEventListener {
    protected TmgsAdapter mAdapter;
    /**
     * Set by subclasses (search, bookmarks) or replaced here when an own query reports.
     * showResults accepts null.
     */
    protected TmgsQuery mQuery;
    protected RecyclerView mRecyclerView;

    protected TmgsFragment() {
        AppEvents.addListener("EV_QUERY_RESULT_SET_UPDATED", this);
    }

    /**
     * Override to give row layouts their own holder; the adapter calls this for every new view
     * type.
     */
    public TmgsViewHolder createItemViewHolder(TmgsAdapter adapter, View itemView, int itemType) {
        return new TmgsViewHolder(adapter, itemView, itemType);
    }

    public TmgsAdapter getTMGSAdapter() {
        // Called once per fragment by attachList, which keeps the result, so a subclass may return
        // its own adapter class.
        return new TmgsAdapter(this);
    }

    public RecyclerView getTMGSRecyclerView() {
        return mRecyclerView;
    }

    /** True when the rows go to a list of the host screen rather than to this fragment's own. */
    public boolean externalTMGSRecyclerView() {
        return false;
    }

    /** Puts the adapter on the list; the host's list may only exist once the host has its view. */
    protected void attachList() {
        RecyclerView rv = getTMGSRecyclerView();
        if (rv == null) {
            return;
        }
        // The adapter outlives view recreation, so rows stay when the fragment comes back with a
        // new list.
        if (mAdapter == null) {
            mAdapter = getTMGSAdapter();
        }
        if (rv.getLayoutManager() == null) {
            rv.setLayoutManager(new LinearLayoutManager(rv.getContext()));
        }
        // The identity check avoids resetting an adapter that is already attached, which would
        // rebind every row.
        if (rv.getAdapter() != mAdapter) {
            rv.setAdapter(mAdapter);
        }
        showResults(mQuery);
    }

    @Override
    public void onStart() {
        super.onStart();
        attachList();
    }

    /** Whether a query that reported belongs to this screen. */
    protected boolean isOwnQuery(TmgsQuery query) {
        // Identity match by default: only the exact query this screen started counts, so older
        // queries that report late are ignored.
        return query == mQuery;
    }

    /** A response still being read from the server (bookmarks) is shown once it reports. */
    protected void showResults(TmgsQuery query) {
        // While the query is loading the old rows stay. A response with a null displayItems clears
        // the list through setItems.
        if (mAdapter != null && query != null && query.getReponse() != null
                && query.getReponse().getStatus() != FeedResult.Status.LOADING) {
            mAdapter.setItems(query.getReponse().displayItems);
        }
    }

    /** Asks the server for the next page of the current query (the list's last row). */
    public void loadMore() {
        if (mQuery != null) {
            // Rows of the next page arrive later through the same result event and replace the
            // list through showResults.
            mQuery.loadNextSubset();
        }
    }

    @Override
    public boolean uiEvent(String evId, Object value) {
        if ("EV_QUERY_RESULT_SET_UPDATED".equals(evId) && value instanceof TmgsQuery && isOwnQuery((TmgsQuery) value)) {
            // Kept even when the object is the same, so subclasses whose isOwnQuery matches by
            // type switch to the newer query.
            mQuery = (TmgsQuery) value;
            showResults(mQuery);
        }
        return false;
    }
}
