/*
 * LiveData observer that passes every emitted value on, unchanged and typed only as Object, to a
 * stored one-argument Kotlin function.
 */
package com.obnomex.app.htmlreader.articles;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

public final class CallbackObserver2 implements Observer {

	public final Function1 callback;

	public CallbackObserver2(Function1 callback) {
		this.callback = callback;
	}

	@Override
	public final void onChanged(Object obj) {
		Function1 callback = this.callback;
		// reading the static field makes sure RessortFragment is initialized
		int defaultPosition = RessortFragment.DEFAULT_POSITION;
		// Whatever the function returns is discarded.
		callback.invoke(obj);
	}
}
