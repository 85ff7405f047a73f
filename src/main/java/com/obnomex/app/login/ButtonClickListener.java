/*
 * Click handler that reads the login and password fields' current text at click time and passes
 * both strings to the dialog view model's login call.
 */
package com.obnomex.app.login;

import android.view.View;

public final class ButtonClickListener implements View.OnClickListener {
    public final LoginFragment fragment;

    public ButtonClickListener(LoginFragment loginFragment) {
        this.fragment = loginFragment;
    }

    @Override
    public final void onClick(View view) {
        LoginFragment.viewModelOf(this.fragment).login(this.fragment.binding.loginEditText.getText().toString(), this.fragment.binding.loginPasswordEditText.getText().toString());
    }
}
