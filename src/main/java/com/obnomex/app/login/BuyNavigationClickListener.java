/*
 * Click handler that dismisses the login dialog and then navigates to the buy destination through
 * the fragment's NavController.
 */
package com.obnomex.app.login;

import android.view.View;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import de.zeit.print.android.R;

public final class BuyNavigationClickListener implements View.OnClickListener {
    public final LoginFragment fragment;

    public BuyNavigationClickListener(LoginFragment loginFragment) {
        this.fragment = loginFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.dismiss();
        // When the fragment has arguments they are forwarded to the buy destination unchanged;
        // without arguments the destination receives none.
        if (this.fragment.getArguments() != null) {
            LoginFragment loginFragment = this.fragment;
            LoginFragment loginFragment2 = loginFragment;
            NavController navController = NavHostFragment.findNavController(loginFragment2);
            navController.navigate(R.id.action_navigate_to_buy, loginFragment.getArguments(), null);
            return;
        }
        LoginFragment loginFragment3 = this.fragment;
        NavController navController2 = NavHostFragment.findNavController(loginFragment3);
        navController2.navigate(R.id.action_navigate_to_buy, null, null);
    }
}
