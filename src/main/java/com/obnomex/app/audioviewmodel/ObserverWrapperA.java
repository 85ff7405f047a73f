package com.obnomex.app.audioviewmodel;

import androidx.lifecycle.Observer;

import kotlin.r.a.l;
import kotlin.r.b.m;

/**
 * Adapts function to a LiveData Observer, passing every emitted value through unchanged.
 */
public final class ObserverWrapperA implements Observer {
	public final l function;

	public ObserverWrapperA(l function) {
		this.function = function;
	}

	@Override
	public final void onChanged(Object value) {
		l function = this.function;
		m.f(function, "$tmp0");
		function.o(value);
	}

}
