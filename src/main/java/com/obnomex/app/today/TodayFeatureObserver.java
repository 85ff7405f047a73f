/*
 * Casts each emitted value to TodayAdModel and passes it, with the stored fragment, to
 * TodayFragment.Companion.bindAd; null passes through the cast.
 */
package com.obnomex.app.today;

import androidx.lifecycle.Observer;

import com.obnomex.app.today2.TodayAdModel;

public final class TodayFeatureObserver implements Observer {
    public final TodayFragment fragment;

    public TodayFeatureObserver(TodayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        TodayFragment.Companion.bindAd(this.fragment, (TodayAdModel) value);
    }
}
