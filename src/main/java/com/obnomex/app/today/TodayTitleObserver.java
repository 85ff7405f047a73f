/*
 * Casts each emitted value to String and passes it, with the stored fragment, to
 * TodayFragment.Companion.setHeader; null passes the cast.
 */
package com.obnomex.app.today;

import androidx.lifecycle.Observer;

public final class TodayTitleObserver implements Observer {
    public final TodayFragment fragment;

    public TodayTitleObserver(TodayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        TodayFragment.Companion.setHeader(this.fragment, (String) value);
    }
}
