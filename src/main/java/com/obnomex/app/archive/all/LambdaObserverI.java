/*
 * Forwards every value delivered to this Observer to the held Kotlin function, so a lambda can be
 * registered as an observer.
 */
package com.obnomex.app.archive.all;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

public final class LambdaObserverI implements Observer {
    public final Function1 handler;

    public LambdaObserverI(Function1 handler) {
        this.handler = handler;
    }

    @Override
    public final void onChanged(Object x) {
        handler.invoke(x);
    }
}
