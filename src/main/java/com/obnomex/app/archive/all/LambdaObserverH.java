/*
 * Passes each value this Observer receives straight to the wrapped Kotlin function, so a lambda
 * can act as an androidx Observer.
 */
package com.obnomex.app.archive.all;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

public final class LambdaObserverH implements Observer {
    public final Function1 handler;

    public LambdaObserverH(Function1 handler) {
        this.handler = handler;
    }

    @Override
    public final void onChanged(Object x) {
        handler.invoke(x);
    }
}
