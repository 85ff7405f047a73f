package com.obnomex.app.login;

import androidx.lifecycle.Observer;

import com.obnomex.app.abo.IssueCheckStatus;

/**
 * Closes the full-screen login on a valid check status, the way its back key does.
 */
public final class FullScreenStatusObserver implements Observer<IssueCheckStatus> {
    public final LoginFullScreenFragment fragment;

    public FullScreenStatusObserver(LoginFullScreenFragment loginFullScreenFragment) {
        this.fragment = loginFullScreenFragment;
    }

    @Override
    public final void onChanged(IssueCheckStatus issueCheckStatus) {
        if (issueCheckStatus == IssueCheckStatus.CHECK_STATUS_VALID) this.fragment.handleBackPressed();
    }
}
