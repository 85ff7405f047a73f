/*
 * Click handler that only dismisses the login fragment it was created for, with no view model
 * call.
 */
package com.obnomex.app.login;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public final LoginFragment fragment;

    public DismissClickListener(LoginFragment loginFragment) {
        this.fragment = loginFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.dismiss();
    }
}
