/*
 * Lists the hits of the user's saved topics in a list it creates in code. On start, with no query
 * of its own, it asks TmgsManager to load the topic folders. Any TOPIC_MONITOR_GET result then
 * becomes its query through the base event handling, because the manager does not keep that query.
 */
package com.obnomex.p4p.tmgs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The topic monitor: the hits of the user's saved topics (TOPIC_MONITOR_GET), shown when the
 * controller has the monitor on.
 */
public class TmgsTopicMonitorFragment extends TmgsFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRecyclerView = new RecyclerView(inflater.getContext());
        return mRecyclerView;
    }

    @Override
    protected boolean isOwnQuery(TmgsQuery query) {
        return query.getType() == TmgsQuery.QueryType.TOPIC_MONITOR_GET;
    }

    @Override
    public void onStart() {
        super.onStart();
        // mQuery is filled only by a reported result, so the load is asked for again on each start
        // until one has arrived.
        if (mQuery == null && TmgsManager.get() != null) {
            TmgsManager.get().loadTopicMonitorOnStart(false);
        }
    }
}
