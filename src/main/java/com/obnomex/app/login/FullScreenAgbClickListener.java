package com.obnomex.app.login;

import android.view.View;

/**
 * Forwards clicks to LoginFullScreenFragment.onLoginButtonClick along with the clicked view.
 */
public final class FullScreenAgbClickListener implements View.OnClickListener {
    public final LoginFullScreenFragment fragment;

    public FullScreenAgbClickListener(LoginFullScreenFragment loginFullScreenFragment) {
        this.fragment = loginFullScreenFragment;
    }

    @Override
    public final void onClick(View view) {
        LoginFullScreenFragment.onLoginButtonClick(this.fragment, view);
    }
}
