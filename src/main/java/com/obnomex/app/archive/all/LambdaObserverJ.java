/*
 * Wraps a Kotlin one-argument function as an androidx Observer and hands each received value to it
 * unchanged.
 */
package com.obnomex.app.archive.all;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

public final class LambdaObserverJ implements Observer {
    public final Function1 handler;

    public LambdaObserverJ(Function1 handler) {
        this.handler = handler;
    }

    @Override
    public final void onChanged(Object x) {
        handler.invoke(x);
    }
}
