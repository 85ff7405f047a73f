package com.obnomex.p4p.core;

/**
 * A fragment that handles the back key itself before the activity does.
 */
public interface BackPressedHandler {
	/** True when the fragment consumed the back press. */
	boolean handleBackPressed();
}
