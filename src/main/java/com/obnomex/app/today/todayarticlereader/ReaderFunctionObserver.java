package com.obnomex.app.today.todayarticlereader;

import androidx.lifecycle.e0;

public final class ReaderFunctionObserver
implements e0 {
    public final kotlin.r.a.l function;

    public ReaderFunctionObserver(kotlin.r.a.l function) {
        this.function = function;
    }

    @Override
    public final void a(Object object) {
        // The emission is handed on without any cast, so type checks are left to function.
        this.function.o(object);
    }
}
