package com.obnomex.app.search;

import android.view.View;

/**
 * Dismisses the search fragment on any click of the view it is set on.
 */
public final class SearchDismissListener implements View.OnClickListener {
    public final SearchFragment fragment;

    public SearchDismissListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.dismiss();
    }
}
