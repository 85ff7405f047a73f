/*
 * Click handler for the full-screen login that hides the keyboard first and then passes the
 * current login and password text to the view model's login call.
 */
package com.obnomex.app.login;

import com.obnomex.app.issue.ViewUtils;

import android.view.View;

public final class FullScreenAgbClickListener implements View.OnClickListener {
    public final LoginFullScreenFragment fragment;

    public FullScreenAgbClickListener(LoginFullScreenFragment loginFullScreenFragment) {
        this.fragment = loginFullScreenFragment;
    }

    @Override
    public final void onClick(View view) {
        ViewUtils.hideKeyboard(this.fragment);
        LoginFullScreenFragment.viewModelOfFull(this.fragment).login(this.fragment.binding.loginEditText.getText().toString(), this.fragment.binding.loginPasswordEditText.getText().toString());
    }
}
