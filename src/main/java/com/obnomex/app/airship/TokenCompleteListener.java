package com.obnomex.app.airship;

import com.google.android.gms.tasks.c_2;
import com.google.android.gms.tasks.g_2;

import kotlin.r.b.m;

public final class TokenCompleteListener implements c_2 {
    /**
     * The constructor is private, so INSTANCE is the only instance.
     */
    public static final TokenCompleteListener INSTANCE = new TokenCompleteListener();

    private TokenCompleteListener() {
    }

    @Override
    public final void a(g_2 task) {
        m.f(task, "task");
        if (task.m()) {
            // Reached only when task.m() returns true. A non-String result fails here with
            // ClassCastException.
            String token = (String) task.i();
            ZeitRedFirebaseMessagingService.Companion companion = ZeitRedFirebaseMessagingService.Companion;
        }
    }
}
