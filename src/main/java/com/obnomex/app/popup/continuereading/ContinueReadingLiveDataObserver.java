/*
 * Bridges a Kotlin Function1 to an androidx Observer: every change is passed straight to the
 * function, whose return value is dropped.
 */
package com.obnomex.app.popup.continuereading;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

public final class ContinueReadingLiveDataObserver implements Observer {
    public final Function1 callback;

    public ContinueReadingLiveDataObserver(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final void onChanged(Object value) {
        Function1 callback = this.callback;
        callback.invoke(value);
    }
}
