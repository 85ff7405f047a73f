/*
 * Adapts a Kotlin function to a LiveData observer: each value delivered to onChanged is handed, as
 * an untyped Object, to that function.
 */
package com.obnomex.app.inappbrowser;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

/** Forwards each observed value to the wrapped function. */
public final class FragmentStateObserver implements Observer<Object> {

    public final Function1 function;

    public FragmentStateObserver(Function1 function) {
        this.function = function;
    }

    @Override
    public final void onChanged(Object o) {
        function.invoke(o);
    }
}
