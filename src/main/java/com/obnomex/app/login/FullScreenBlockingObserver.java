/*
 * Shows the full-screen login's blocking overlay while the observed flag is true and hides it when
 * false; the value must be non-null because it is unboxed.
 */
package com.obnomex.app.login;

import android.widget.FrameLayout;

import androidx.lifecycle.Observer;

import com.obnomex.app.issue.ViewUtils;

public final class FullScreenBlockingObserver implements Observer<Boolean> {
    public final LoginFullScreenFragment fragment;

    public FullScreenBlockingObserver(LoginFullScreenFragment loginFullScreenFragment) {
        this.fragment = loginFullScreenFragment;
    }

    @Override
    public final void onChanged(Boolean bool) {
        FrameLayout frameLayout = this.fragment.getBinding().blockingView;
        ViewUtils.setVisible(frameLayout, bool.booleanValue());
    }
}
