package com.obnomex.app.audioviewmodel;

import androidx.lifecycle.Observer;

import kotlin.r.a.l;
import kotlin.r.b.m;

/**
 * Adapts function to a LiveData Observer, forwarding every emitted value as it arrives.
 */
public final class ObserverWrapperC implements Observer {
	public final l function;

	public ObserverWrapperC(l function) {
		this.function = function;
	}

	@Override
	public final void onChanged(Object value) {
		l function = this.function;
		m.f(function, "$tmp0");
		function.o(value);
	}

}
