/*
 * Dismisses the login dialog once the observed check status is CHECK_STATUS_VALID; every other
 * status, including null, leaves it open.
 */
package com.obnomex.app.login;

import androidx.lifecycle.Observer;

import com.obnomex.app.abo.IssueCheckStatus;

public final class LoginStatusObserver implements Observer<IssueCheckStatus> {
    public final LoginFragment fragment;

    public LoginStatusObserver(LoginFragment loginFragment) {
        this.fragment = loginFragment;
    }

    @Override
    public final void onChanged(IssueCheckStatus issueCheckStatus) {
        if (issueCheckStatus == IssueCheckStatus.CHECK_STATUS_VALID) {
            this.fragment.dismiss();
        }
    }
}
