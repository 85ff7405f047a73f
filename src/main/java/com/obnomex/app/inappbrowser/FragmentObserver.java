package com.obnomex.app.inappbrowser;

import androidx.lifecycle.e0;

import kotlin.r.a.l;

/** Forwards each observed value to the wrapped function. */
public final class FragmentObserver implements e0 {

    public final l function;

    public FragmentObserver(l function) {
        this.function = function;
    }

    @Override
    public final void a(Object o) {
        // The value is passed on unchanged, with no null check or cast.
        function.o(o);
    }
}
