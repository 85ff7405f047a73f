/*
 * Each click finds the NavController that hosts the fragment and navigates up one level. The
 * boolean result of navigateUp is ignored.
 */
package com.obnomex.app.archive.all;

import android.view.View;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

public final class NavigateUpClickListener implements View.OnClickListener {
    public final AllArchiveFragment fragment;

    public NavigateUpClickListener(AllArchiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        NavController controller = NavHostFragment.findNavController(fragment);
        controller.navigateUp();
    }
}
