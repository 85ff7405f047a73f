/*
 * Forwards every value delivered to this Observer to the held Kotlin function, so a lambda can be
 * registered as an observer.
 */
package com.obnomex.app.archive.all;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

public final class BoughtLambdaObserverB implements Observer {
    public final Function1 handler;

    public BoughtLambdaObserverB(Function1 handler) {
        this.handler = handler;
    }

    @Override
    public final void onChanged(Object x) {
        handler.invoke(x);
    }
}
