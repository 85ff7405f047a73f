package com.obnomex.app.audio.content;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

/**
 * Stateless, so one shared instance can serve every view.
 */
public final class AudioContentInsetsListener implements View.OnApplyWindowInsetsListener {
	public static final AudioContentInsetsListener INSTANCE = new AudioContentInsetsListener();

	private AudioContentInsetsListener() {
	}

	@Override
	public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
		int defaultValue = AudioContentFragment.defaultValue;
		int systemWindowInsetLeft = windowInsets.getSystemWindowInsetLeft();
		int systemWindowInsetRight = windowInsets.getSystemWindowInsetRight();
		int systemWindowInsetBottom = windowInsets.getSystemWindowInsetBottom();
		// the top inset is dropped before passing the insets on to the children
		WindowInsets replaceSystemWindowInsets = windowInsets.replaceSystemWindowInsets(systemWindowInsetLeft, 0, systemWindowInsetRight, systemWindowInsetBottom);
		// A view that is not a ViewGroup has no children to dispatch to and gets its insets back
		// unchanged.
		boolean anyConsumed = false;
		if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view;
			int childCount = viewGroup.getChildCount();
			for (int index = 0; index < childCount; index++) {
				anyConsumed |= viewGroup.getChildAt(index).dispatchApplyWindowInsets(replaceSystemWindowInsets).isConsumed();
			}
		}
		// Children never see the top inset, but the caller gets the original insets back, consumed
		// whenever the view is a ViewGroup, so they are not dispatched to its children again.
		return anyConsumed || view instanceof ViewGroup ? windowInsets.consumeSystemWindowInsets() : windowInsets;
	}
}
