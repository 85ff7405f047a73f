/*
 * Shows or hides the loading container as the loading flag changes, and hides the last-searches
 * container on every non-null emission. Null emissions are ignored entirely. A value that is not a
 * Boolean throws ClassCastException at the cast.
 */
package com.obnomex.app.search;

import android.widget.FrameLayout;

import androidx.lifecycle.Observer;

import com.obnomex.app.issue.ViewUtils;

public final class SearchLoadingObserver implements Observer {
    public final SearchFragment fragment;

    public SearchLoadingObserver(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        Boolean loading = (Boolean) value;
        if (loading != null) {
            boolean booleanValue = loading;
            FrameLayout loadingContainer = fragment.getBinding().loadingContainer;
            ViewUtils.setVisible(loadingContainer, booleanValue);
            // 8 is View.GONE, and it is applied whether loading is true or false.
            fragment.getBinding().lastSearchesContainer.setVisibility(8);
        }
    }
}
