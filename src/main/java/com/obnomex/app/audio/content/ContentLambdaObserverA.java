/*
 * Passes each LiveData value, unchanged and uncast, to the Kotlin callback given at construction,
 * so a Kotlin lambda can act as an Observer.
 */
package com.obnomex.app.audio.content;

public final class ContentLambdaObserverA implements androidx.lifecycle.Observer {

    public final kotlin.jvm.functions.Function1 callback;

    public ContentLambdaObserverA(kotlin.jvm.functions.Function1 lVar) {
        this.callback = lVar;
    }

    @Override
    public final void onChanged(Object obj) {
        this.callback.invoke(obj);
    }
}
