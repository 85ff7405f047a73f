/*
 * Lets a Kotlin one-argument function observe a LiveData: each emitted value, null included, is
 * passed to it unchanged, and its return value is dropped.
 */
package com.obnomex.app.bookmarks;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class BookmarksFunctionObserver implements Observer {
    public final Function1 function;

    public BookmarksFunctionObserver(Function1 function) {
        this.function = function;
    }

    @Override
    public final void onChanged(Object obj) {
        Function1 function = this.function;
        // Throws NullPointerException if the stored function is null.
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(obj);
    }
}
