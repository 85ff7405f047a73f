package com.obnomex.app.gui;

import android.util.Log;

import androidx.lifecycle.d0;
import androidx.lifecycle.e0;
import androidx.lifecycle.v;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The pending flag is cleared atomically on delivery, so only the first wrapped observer called
 * gets each value, and a redelivery without a new o() call is dropped.
 */
public class SingleLiveEvent<T> extends d0<T> {
    private final AtomicBoolean pending = new AtomicBoolean(false);

    @Override
    public void h(v owner, final e0<? super T> observer) {
        if (g()) {
            Log.w("SingleLiveEvent", "Multiple observers registered but only one will be notified of changes.");
        }

        // Forwards each value set via o() at most once
        super.h(owner, new e0<T>() {
            @Override
            public void a(T t) {
                if (pending.compareAndSet(true, false)) {
                    observer.a(t);
                }
            }
        });
    }

    @Override
    public void o(T t) {
        pending.set(true);
        super.o(t);
    }
}
