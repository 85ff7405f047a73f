/*
 * The value is cast to a raw List without checking its elements, and the fragment given at
 * construction is passed along as the one to update.
 */
package com.obnomex.app.today;

import androidx.lifecycle.Observer;

import java.util.List;

/**
 * Passes each emitted list to updateArticles.
 */
public final class TodayEntriesObserver implements Observer {
    public final TodayFragment fragment;

    public TodayEntriesObserver(TodayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        TodayFragment.Companion.updateArticles(this.fragment, (List) value);
    }
}
