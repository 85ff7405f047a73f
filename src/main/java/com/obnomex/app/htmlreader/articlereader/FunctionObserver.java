/*
 * Adapts a Kotlin one-argument function to the LiveData Observer interface, calling it with each
 * emitted value.
 */
package com.obnomex.app.htmlreader.articlereader;

public final class FunctionObserver implements androidx.lifecycle.Observer {
    public final kotlin.jvm.functions.Function1 function;

    public FunctionObserver(kotlin.jvm.functions.Function1 function) {
        this.function = function;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        kotlin.jvm.functions.Function1 function = this.function;
        // The function's return value is discarded; only its side effects matter to the observer.
        function.invoke(obj);
    }
}
