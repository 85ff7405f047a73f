package com.obnomex.app.today;

import androidx.lifecycle.Observer;

import kotlin.r.a.l;

/**
 * Adapts a callback to LiveData.
 */
public final class TodayLambdaObserver implements Observer {
    public final l callback;

    public TodayLambdaObserver(l callback) {
        this.callback = callback;
    }

    @Override
    public final void onChanged(Object value) {
        l callback = this.callback;
        callback.o(value);
    }
}
