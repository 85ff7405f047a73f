/*
 * Hands every observed value, including null, unchanged to a Kotlin Function1; the observer itself
 * does nothing else.
 */
package com.obnomex.app.htmlreader;

import androidx.lifecycle.Observer;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.functions.Function1;

public final class CallbackObserver implements Observer {

    //===========
    // Variables
    //===========

    @NotNull
    public final Function1 function;

    //================
    // Public Methods
    //================

    @Override
    public final void onChanged(Object value) {
        // Reads the final field into a local before calling it.
        Function1 function = this.function;
        // Whatever the function returns is discarded.
        function.invoke(value);
    }

    //==============
    // Constructors
    //==============

    public CallbackObserver(Function1 function) {
        this.function = function;
    }
}
