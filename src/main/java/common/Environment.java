/*
 * Throws IllegalStateException while App.get() still returns null, so callers run it before
 * touching the app.
 */
package common;

import com.obnomex.p4p.core.App;

/**
 * Checks that the app's runtime is up before code that needs its context runs.
 */
public final class Environment {
	private Environment() {
	}

	public static void check() {
		if (App.get() == null)
			throw new IllegalStateException("the app is not started");
	}
}
