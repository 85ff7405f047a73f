package com.obnomex.app.audio.content;

import androidx.lifecycle.e0;

/**
 * Passes every value, uncast, to the same stored function.
 */
public final class AudioContentLambdaObserverE implements e0 {
	public final kotlin.r.a.l function;

	public AudioContentLambdaObserverE(kotlin.r.a.l function) {
		this.function = function;
	}

	@Override
	public final void a(Object obj) {
		kotlin.r.a.l function = this.function;
		function.o(obj);
	}
}
