package com.obnomex.app.archive.primary;

import androidx.lifecycle.e0;

/**
 * Passes every value, uncast, to the same stored function.
 */
public final class ArchiveLambdaObserverB implements e0 {
	public final kotlin.r.a.l function;

	public ArchiveLambdaObserverB(kotlin.r.a.l function) {
		this.function = function;
	}

	@Override
	public final void a(Object obj) {
		kotlin.r.a.l function = this.function;
		function.o(obj);
	}
}
