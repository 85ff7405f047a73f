/*
 * Click handler bound to one saved query. A click asks the adapter's view model to remove that
 * phrase, using the string fixed at construction.
 */
package com.obnomex.app.search;

import android.view.View;

public final class SearchSuggestionActionListener implements View.OnClickListener {
    public final LastSearchAdapter adapter;
    public final String query;

    public SearchSuggestionActionListener(LastSearchAdapter adapter, String query) {
        this.adapter = adapter;
        this.query = query;
    }

    @Override
    public final void onClick(View view) {
        adapter.getViewModel().removePhrase(query);
    }
}
