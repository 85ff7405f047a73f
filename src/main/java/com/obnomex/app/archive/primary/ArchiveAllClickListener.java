/*
 * On each click, navigates from the given archive fragment along the
 * action_navigate_to_all_archive route, passing the bundle supplied at construction.
 */
package com.obnomex.app.archive.primary;

import android.os.Bundle;
import android.view.View;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import de.zeit.print.android.R;

public final class ArchiveAllClickListener implements View.OnClickListener {
	public final ArchiveFragment fragment;
	public final Bundle bundle;

	public ArchiveAllClickListener(ArchiveFragment archiveFragment, Bundle bundle) {
		this.fragment = archiveFragment;
		this.bundle = bundle;
	}

	@Override
	public final void onClick(View view) {
		int defaultPage = ArchiveFragment.ZERO_OFFSET;
		// The controller is looked up at click time, so the fragment must still be hosted by a
		// NavHostFragment when clicked.
		NavController controller = NavHostFragment.findNavController(fragment);
		// Null NavOptions leaves any options defined on the action in the graph in effect.
		controller.navigate(R.id.action_navigate_to_all_archive, bundle, null);
	}
}
