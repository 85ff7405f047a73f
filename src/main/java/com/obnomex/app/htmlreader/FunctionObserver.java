/*
 * Passes every observed value, null included, straight to a Kotlin Function1.
 */
package com.obnomex.app.htmlreader;

import androidx.lifecycle.Observer;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.functions.Function1;

public final class FunctionObserver implements Observer {

    @NotNull
    public final Function1 function;


    public FunctionObserver(Function1 function) {
        this.function = function;
    }

    /**
     * This implements Observer.onChanged even without the annotation; the function's result is
     * dropped.
     */
    public final void onChanged(Object value) {
        Function1 function = this.function;
        function.invoke(value);
    }
}
