/*
 * Click handler bound to one saved query. A click asks the adapter's view model to search for it,
 * using the string captured at construction.
 */
package com.obnomex.app.search;

import android.view.View;

public final class SearchSuggestionClickListener implements View.OnClickListener {
    public final LastSearchAdapter adapter;
    public final String query;

    public SearchSuggestionClickListener(LastSearchAdapter adapter, String query) {
        this.adapter = adapter;
        this.query = query;
    }

    @Override
    public final void onClick(View view) {
        adapter.getViewModel().search(query);
    }
}
