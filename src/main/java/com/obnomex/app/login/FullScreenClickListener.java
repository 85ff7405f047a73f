/*
 * Click handler that asks the full-screen login's view model to open the password reminder dialog,
 * with the fragment as its host.
 */
package com.obnomex.app.login;

import android.view.View;

public final class FullScreenClickListener implements View.OnClickListener {
    public final LoginFullScreenFragment fragment;

    public FullScreenClickListener(LoginFullScreenFragment loginFullScreenFragment) {
        this.fragment = loginFullScreenFragment;
    }

    @Override
    public final void onClick(View view) {
        LoginFullScreenFragment.viewModelOfFull(this.fragment).openRemindPasswordDialog(this.fragment);
    }
}
