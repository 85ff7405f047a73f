/*
 * Each click moves the bought-archive fragment's NavController along the restore-purchases action,
 * with no arguments and no navigation options.
 */
package com.obnomex.app.archive.all;

import android.view.View;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import de.zeit.print.android.R;

public final class RestorePurchasesClickListener implements View.OnClickListener {
    public final AllBoughtArchiveFragment fragment;

    public RestorePurchasesClickListener(AllBoughtArchiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        NavController controller = NavHostFragment.findNavController(fragment);
        // The two nulls mean no argument bundle and default NavOptions for this navigation.
        controller.navigate(R.id.action_navigate_to_restore_purchases, null, null);
    }
}
