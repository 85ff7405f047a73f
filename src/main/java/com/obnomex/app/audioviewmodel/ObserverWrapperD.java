package com.obnomex.app.audioviewmodel;

import androidx.lifecycle.Observer;

import kotlin.r.a.l;
import kotlin.r.b.m;

/**
 * Wraps function as an Observer; each changed value is forwarded unchanged, null included.
 */
public final class ObserverWrapperD implements Observer {
	public final l function;

	public ObserverWrapperD(l function) {
		this.function = function;
	}

	@Override
	public final void onChanged(Object value) {
		l function = this.function;
		m.f(function, "$tmp0");
		function.o(value);
	}

}
