/*
 * Adapts a Kotlin one-argument function to a LiveData Observer: each value that reaches onChanged
 * is passed to the stored function, whose result is ignored.
 */
package com.obnomex.app.audioviewmodel;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ObserverWrapperB implements Observer {
	public final Function1 function;

	public ObserverWrapperB(Function1 function) {
		this.function = function;
	}

	@Override
	public final void onChanged(Object value) {
		Function1 function = this.function;
		Intrinsics.checkNotNullParameter(function, "$tmp0");
		function.invoke(value);
	}

}
