/*
 * Bridges a Kotlin Function1 to androidx Observer by invoking the function once per delivered
 * value.
 */
package com.obnomex.app.archive.all;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

public final class LambdaObserverG implements Observer {
    public final Function1 handler;

    public LambdaObserverG(Function1 handler) {
        this.handler = handler;
    }

    @Override
    public final void onChanged(Object x) {
        handler.invoke(x);
    }
}
