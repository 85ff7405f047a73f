/*
 * Shows each emitted message as the error of the login dialog's password container, switching
 * error display on before setting the text.
 */
package com.obnomex.app.login;

import androidx.lifecycle.Observer;

public final class LoginErrorObserver implements Observer<String> {
    public final LoginFragment fragment;

    public LoginErrorObserver(LoginFragment loginFragment) {
        this.fragment = loginFragment;
    }

    @Override
    public final void onChanged(String str) {
        this.fragment.getBinding().loginFakePasswordContainer.setErrorEnabled(true);
        this.fragment.getBinding().loginFakePasswordContainer.setError(str);
    }
}
