/*
 * Click handler that does nothing but run the full-screen fragment's handleBackPressed, so the
 * button behaves as that method defines.
 */
package com.obnomex.app.login;

import android.view.View;

public final class FullScreenSecondClickListener implements View.OnClickListener {
    public final LoginFullScreenFragment fragment;

    public FullScreenSecondClickListener(LoginFullScreenFragment loginFullScreenFragment) {
        this.fragment = loginFullScreenFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.handleBackPressed();
    }
}
