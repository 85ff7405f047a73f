/*
 * Forwards each emitted value, cast to a raw List, to SearchFragment.updatePhrases with the
 * fragment; a non-List value throws ClassCastException.
 */
package com.obnomex.app.search;

import androidx.lifecycle.Observer;

import java.util.List;

public final class SearchResultsObserver implements Observer {
    public final SearchFragment fragment;

    public SearchResultsObserver(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        SearchFragment.updatePhrases(this.fragment, (List) value);
    }
}
