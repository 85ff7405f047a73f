package com.obnomex.app.airship;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import kotlin.jvm.internal.Intrinsics;

public final class TokenCompleteListener implements OnCompleteListener {
    /**
     * The constructor is private, so INSTANCE is the only instance.
     */
    public static final TokenCompleteListener INSTANCE = new TokenCompleteListener();

    private TokenCompleteListener() {
    }

    @Override
    public final void onComplete(Task task) {
        Intrinsics.checkNotNullParameter(task, "task");
        if (task.isSuccessful()) {
            // Reached only when task.isSuccessful() is true. A non-String result fails here with
            // ClassCastException.
            String token = (String) task.getResult();
            ZeitRedFirebaseMessagingService.Companion companion = ZeitRedFirebaseMessagingService.Companion;
            companion.setToken(token);
        }
    }
}
