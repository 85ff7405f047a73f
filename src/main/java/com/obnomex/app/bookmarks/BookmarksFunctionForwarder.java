package com.obnomex.app.bookmarks;

import androidx.lifecycle.Observer;

import kotlin.r.a.l;
import kotlin.r.b.m;

/**
 * Forwards each emitted value, null included, to the stored function.
 */
public final class BookmarksFunctionForwarder implements Observer {
    public final l function;

    public BookmarksFunctionForwarder(l function) {
        this.function = function;
    }

    @Override
    public final void onChanged(Object obj) {
        l function = this.function;
        m.f(function, "$tmp0");
        function.o(obj);
    }
}
