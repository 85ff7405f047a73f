/*
 * Passes each inset dispatch for a view to InsetsAwareFragment.onApplyRootInsets with the stored
 * fragment and returns whatever insets that call produces.
 */
package com.obnomex.app.gui;

import android.view.View;
import android.view.WindowInsets;

public final class WindowInsetsListener implements View.OnApplyWindowInsetsListener {

	public final InsetsAwareFragment insetsHandler;

	public WindowInsetsListener(InsetsAwareFragment insetsHandler) {
		this.insetsHandler = insetsHandler;
	}

	@Override
	public final WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
		return InsetsAwareFragment.onApplyRootInsets(insetsHandler, v, insets);
	}

}
