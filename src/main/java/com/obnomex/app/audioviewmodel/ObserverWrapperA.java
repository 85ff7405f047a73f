/*
 * Adapts a Kotlin one-argument function to a LiveData Observer: every value delivered to onChanged
 * is handed to the stored function and its result is dropped.
 */
package com.obnomex.app.audioviewmodel;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ObserverWrapperA implements Observer {
	public final Function1 function;

	public ObserverWrapperA(Function1 function) {
		this.function = function;
	}

	@Override
	public final void onChanged(Object value) {
		Function1 function = this.function;
		Intrinsics.checkNotNullParameter(function, "$tmp0");
		function.invoke(value);
	}

}
