/*
 * Adapts a Kotlin function to a lifecycle Observer: each emitted value, null included, is passed
 * to callback unchanged.
 */
package com.obnomex.app.popup.updateissue;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

public final class UpdateIssueObserver implements Observer {
    public final Function1 callback;

    public UpdateIssueObserver(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final void onChanged(Object t) {
        Function1 callback = this.callback;
        callback.invoke(t);
    }
}
