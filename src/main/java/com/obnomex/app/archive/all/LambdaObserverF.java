/*
 * Calls the stored Kotlin function with every value passed to onChanged, letting a lambda serve as
 * an observer.
 */
package com.obnomex.app.archive.all;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

public final class LambdaObserverF implements Observer {
    public final Function1 handler;

    public LambdaObserverF(Function1 handler) {
        this.handler = handler;
    }

    @Override
    public final void onChanged(Object x) {
        handler.invoke(x);
    }
}
