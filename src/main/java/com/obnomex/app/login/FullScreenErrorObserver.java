/*
 * Shows each emitted message as the error of the full-screen login's password container, switching
 * error display on first; nothing here switches it back off.
 */
package com.obnomex.app.login;

import androidx.lifecycle.Observer;

public final class FullScreenErrorObserver implements Observer<String> {
    public final LoginFullScreenFragment fragment;

    public FullScreenErrorObserver(LoginFullScreenFragment loginFullScreenFragment) {
        this.fragment = loginFullScreenFragment;
    }

    @Override
    public final void onChanged(String str) {
        this.fragment.getBinding().loginFakePasswordContainer.setErrorEnabled(true);
        this.fragment.getBinding().loginFakePasswordContainer.setError(str);
    }
}
