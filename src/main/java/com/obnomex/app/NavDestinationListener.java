/*
 * Forwards each navigation destination change, with its controller, destination and arguments, to
 * the static MainActivity.onDestinationChanged together with the activity it was created for.
 */
package com.obnomex.app;

import android.os.Bundle;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

public final class NavDestinationListener
implements NavController.OnDestinationChangedListener {
    public final MainActivity activity;

    public NavDestinationListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onDestinationChanged(NavController navController, NavDestination destination, Bundle bundle) {
        MainActivity.onDestinationChanged(this.activity, navController, destination, bundle);
    }
}
