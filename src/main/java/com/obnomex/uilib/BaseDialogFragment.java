/*
 * Dialog base class that adds a phone check based on the screen's smallest width.
 */
package com.obnomex.uilib;

import androidx.fragment.app.DialogFragment;

/**
 * Dialog base that knows whether it shows on a phone, where dialogs take the whole screen.
 */
public class BaseDialogFragment extends DialogFragment {

	public boolean isSmartphone() {
		// Uses the smallest width, so the answer does not change on rotation; a 411 dp device
		// counts as a phone in both orientations.
		return getResources().getConfiguration().smallestScreenWidthDp < 600;
	}
}
