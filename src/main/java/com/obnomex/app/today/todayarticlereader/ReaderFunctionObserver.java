/*
 * Adapts a Kotlin one-argument function to an Observer: each emitted value, null included, is
 * passed unchanged to invoke and the result is discarded.
 */
package com.obnomex.app.today.todayarticlereader;

import androidx.lifecycle.Observer;

public final class ReaderFunctionObserver
implements Observer<Object> {
    public final kotlin.jvm.functions.Function1 function;

    public ReaderFunctionObserver(kotlin.jvm.functions.Function1 function) {
        this.function = function;
    }

    @Override
    public final void onChanged(Object object) {
        this.function.invoke(object);
    }
}
