/*
 * The default handleBackPressed returns false, so the back press is never consumed unless a
 * subclass overrides it.
 */
package com.obnomex.p4p.core;

/**
 * The base of fragments that lay out their own view (InsetsAwareFragment). MainActivity offers the back key to the
 * shown fragment first; one that does not override handleBackPressed leaves it to the activity.
 */
public class CoreViewFragment extends CoreFragment implements BackPressedHandler {
	@Override
	public boolean handleBackPressed() {
		return false;
	}
}
