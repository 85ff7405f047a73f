/*
 * Adapts a Kotlin one-argument function to a LiveData Observer; every emitted value, including
 * null, goes straight to that function.
 */
package com.obnomex.app.audio.content;

import androidx.lifecycle.Observer;

public final class AudioContentLambdaObserverD implements Observer {
	public final kotlin.jvm.functions.Function1 function;

	public AudioContentLambdaObserverD(kotlin.jvm.functions.Function1 function) {
		this.function = function;
	}

	@Override
	public final void onChanged(Object obj) {
		kotlin.jvm.functions.Function1 function = this.function;
		function.invoke(obj);
	}
}
