package com.obnomex.app.login;

import androidx.lifecycle.Observer;

import com.obnomex.app.abo.IssueCheckStatus;

/**
 * Passes every check status change, unfiltered, to LoginFullScreenFragment.onStatusChanged.
 */
public final class FullScreenStatusObserver implements Observer<IssueCheckStatus> {
    public final LoginFullScreenFragment fragment;

    public FullScreenStatusObserver(LoginFullScreenFragment loginFullScreenFragment) {
        this.fragment = loginFullScreenFragment;
    }

    @Override
    public final void onChanged(IssueCheckStatus issueCheckStatus) {
        LoginFullScreenFragment.onStatusChanged(this.fragment, issueCheckStatus);
    }
}
