package com.obnomex.app.audio.content;

/**
 * Forwards each observed value unchanged to callback.o.
 */
public final class ContentLambdaObserverB implements androidx.lifecycle.Observer {

    public final kotlin.r.a.l callback;

    public ContentLambdaObserverB(kotlin.r.a.l lVar) {
        this.callback = lVar;
    }

    @Override
    public final void onChanged(Object obj) {
        this.callback.o(obj);
    }
}
