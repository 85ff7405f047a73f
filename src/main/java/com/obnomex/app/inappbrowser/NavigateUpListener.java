/*
 * Click listener that finds the NavController hosting the in-app browser fragment and navigates up
 * one destination, ignoring the false result when nothing lies above.
 */
package com.obnomex.app.inappbrowser;

import android.view.View;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

/** Navigates up from the in-app browser when clicked. */
public final class NavigateUpListener implements View.OnClickListener {

    public final InAppBrowserFragment fragment;

    public NavigateUpListener(InAppBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View it) {
        NavController controller = NavHostFragment.findNavController(fragment);
        controller.navigateUp();
    }
}
