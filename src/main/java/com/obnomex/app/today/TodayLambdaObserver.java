/*
 * Adapts a Kotlin function to a lifecycle Observer: every emitted value, including null, goes to
 * callback as is.
 */
package com.obnomex.app.today;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

public final class TodayLambdaObserver implements Observer {
    public final Function1 callback;

    public TodayLambdaObserver(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final void onChanged(Object value) {
        Function1 callback = this.callback;
        callback.invoke(value);
    }
}
