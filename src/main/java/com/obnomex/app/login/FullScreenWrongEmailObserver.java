/*
 * Toggles the wrong-email error on the full-screen login's text field from the observed flag,
 * which must be non-null because it is unboxed.
 */
package com.obnomex.app.login;

import androidx.lifecycle.Observer;

import com.google.android.material.textfield.TextInputLayout;

import de.zeit.print.android.R;

public final class FullScreenWrongEmailObserver implements Observer<Boolean> {
    public final LoginFullScreenFragment fragment;

    public FullScreenWrongEmailObserver(LoginFullScreenFragment loginFullScreenFragment) {
        this.fragment = loginFullScreenFragment;
    }

    @Override
    public final void onChanged(Boolean bool) {
        TextInputLayout textInputLayout = this.fragment.getBinding().loginTextFakeInputLayout;
        textInputLayout.setErrorEnabled(bool.booleanValue());
        // True shows the login_wrong_email string; false clears the text to empty as well as
        // disabling the error, so no old message remains if the error is enabled again.
        this.fragment.getBinding().loginTextFakeInputLayout.setError(bool.booleanValue() ? this.fragment.getString(R.string.login_wrong_email) : "");
    }
}
