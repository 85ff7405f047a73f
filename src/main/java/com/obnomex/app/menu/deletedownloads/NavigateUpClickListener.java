package com.obnomex.app.menu.deletedownloads;

import android.view.View;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

/**
 * Click handler that asks the NavController of the given fragment to run navigateUp().
 */
public final class NavigateUpClickListener implements View.OnClickListener {
    public final DeleteDownloadsFragment fragment;

    public NavigateUpClickListener(DeleteDownloadsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Throws IllegalStateException if the fragment is not inside a navigation host.
        NavController controller = NavHostFragment.findNavController(fragment);
        controller.navigateUp();
    }
}
