/*
 * Adapts a Kotlin Function1 to the androidx Observer interface by calling the function with each
 * value it is given.
 */
package com.obnomex.app.archive.all;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

public final class LambdaObserverD implements Observer {
    public final Function1 handler;

    public LambdaObserverD(Function1 handler) {
        this.handler = handler;
    }

    @Override
    public final void onChanged(Object x) {
        handler.invoke(x);
    }
}
