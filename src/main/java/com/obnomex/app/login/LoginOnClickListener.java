/*
 * Click handler that asks the login dialog's view model to open the password reminder dialog, with
 * the fragment as its host.
 */
package com.obnomex.app.login;

import android.view.View;

public final class LoginOnClickListener implements View.OnClickListener {
    public final LoginFragment fragment;

    public LoginOnClickListener(LoginFragment loginFragment) {
        this.fragment = loginFragment;
    }

    @Override
    public final void onClick(View view) {
        LoginFragment.viewModelOf(this.fragment).openRemindPasswordDialog(this.fragment);
    }
}
