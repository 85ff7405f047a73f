/*
 * Casts each emitted value to TodayGameModel and hands it, with the stored fragment, to
 * TodayFragment.Companion.bindGame; null passes the cast.
 */
package com.obnomex.app.today;

import androidx.lifecycle.Observer;

import com.obnomex.app.today2.TodayGameModel;

public final class TodayPanelObserver implements Observer {
    public final TodayFragment fragment;

    public TodayPanelObserver(TodayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        TodayFragment.Companion.bindGame(this.fragment, (TodayGameModel) value);
    }
}
