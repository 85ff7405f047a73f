package com.obnomex.app.audioviewmodel;

import androidx.lifecycle.Observer;

import kotlin.r.a.l;
import kotlin.r.b.m;

/**
 * Wraps function as an Observer; each changed value, null included, goes straight through.
 */
public final class ObserverWrapperB implements Observer {
	public final l function;

	public ObserverWrapperB(l function) {
		this.function = function;
	}

	@Override
	public final void onChanged(Object value) {
		l function = this.function;
		m.f(function, "$tmp0");
		function.o(value);
	}

}
