/*
 * Wraps a Kotlin one-argument function as a LiveData Observer: each value passed to onChanged is
 * forwarded to the stored function, and its result is ignored.
 */
package com.obnomex.app.audioviewmodel;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ObserverWrapperD implements Observer {
	public final Function1 function;

	public ObserverWrapperD(Function1 function) {
		this.function = function;
	}

	@Override
	public final void onChanged(Object value) {
		Function1 function = this.function;
		Intrinsics.checkNotNullParameter(function, "$tmp0");
		function.invoke(value);
	}

}
