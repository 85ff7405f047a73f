/*
 * Turns a Kotlin lambda into an androidx Observer. Each onChanged value goes directly to
 * handler.invoke.
 */
package com.obnomex.app.archive.all;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

public final class LambdaObserverE implements Observer {
    public final Function1 handler;

    public LambdaObserverE(Function1 handler) {
        this.handler = handler;
    }

    @Override
    public final void onChanged(Object x) {
        handler.invoke(x);
    }
}
