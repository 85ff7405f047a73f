/*
 * Observer that passes each emitted value, uncast and unchanged, to the Kotlin function given at
 * construction, which decides how to handle it.
 */
package com.obnomex.app.archive.primary;

import androidx.lifecycle.Observer;

public final class ArchiveLambdaObserverE implements Observer<Object> {
	public final kotlin.jvm.functions.Function1 function;

	public ArchiveLambdaObserverE(kotlin.jvm.functions.Function1 function) {
		this.function = function;
	}

	@Override
	public final void onChanged(Object obj) {
		kotlin.jvm.functions.Function1 function = this.function;
		function.invoke(obj);
	}
}
