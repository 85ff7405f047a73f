package com.obnomex.app.audio.player;

/**
 * Forwards each observed value unchanged to callback.o.
 */
public final class PlayerCallbackObserver implements androidx.lifecycle.Observer {

    public final kotlin.r.a.l callback;

    public PlayerCallbackObserver(kotlin.r.a.l lVar) {
        this.callback = lVar;
    }

    @Override
    public final void onChanged(Object obj) {
        this.callback.o(obj);
    }
}
