package com.obnomex.p4p.core;

import androidx.fragment.app.Fragment;

/**
 * The engine's base of the app's fragments.
 */
public class CoreFragment extends Fragment {
	/** The hosting activity's tablet layout (P4PBaseActivity), the screen's otherwise. */
	public boolean isTabletUi() {
		return getActivity() instanceof P4PBaseActivity ? ((P4PBaseActivity) getActivity()).isTabletUi()
				: getResources().getConfiguration().smallestScreenWidthDp >= 600;
	}
}
