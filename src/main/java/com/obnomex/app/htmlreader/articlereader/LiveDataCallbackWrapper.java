/*
 * Adapts a Kotlin one-argument function to the LiveData Observer interface, calling it with each
 * emitted value.
 */
package com.obnomex.app.htmlreader.articlereader;

public final class LiveDataCallbackWrapper implements androidx.lifecycle.Observer {
    public final kotlin.jvm.functions.Function1 function;

    public LiveDataCallbackWrapper(kotlin.jvm.functions.Function1 function) {
        this.function = function;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // The function's return value is ignored.
        this.function.invoke(obj);
    }
}
