/*
 * Switches the full-screen login between its signed-out and signed-in layouts based on the
 * observed login task. A null task shows the login form and the second info text and hides the
 * logout block. Any other task reverses all three.
 */
package com.obnomex.app.login;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import com.obnomex.app.abo.model.AboLoginTask;
import com.obnomex.app.issue.ViewUtils;

public final class FullScreenLoginStateObserver implements Observer<AboLoginTask> {
    public final LoginFullScreenFragment fragment;

    public FullScreenLoginStateObserver(LoginFullScreenFragment loginFullScreenFragment) {
        this.fragment = loginFullScreenFragment;
    }

    @Override
    public final void onChanged(AboLoginTask loginTask) {
        if (loginTask == null) {
            ConstraintLayout constraintLayout = this.fragment.getBinding().loginContainer;
            ViewUtils.setVisible(constraintLayout, true);
            AppCompatTextView appCompatTextView = this.fragment.getBinding().loginInfo2;
            ViewUtils.setVisible(appCompatTextView, true);
            ConstraintLayout constraintLayout2 = this.fragment.getBinding().logoutContainer;
            ViewUtils.setVisible(constraintLayout2, false);
            return;
        }
        ConstraintLayout constraintLayout3 = this.fragment.getBinding().loginContainer;
        ViewUtils.setVisible(constraintLayout3, false);
        AppCompatTextView appCompatTextView2 = this.fragment.getBinding().loginInfo2;
        ViewUtils.setVisible(appCompatTextView2, false);
        ConstraintLayout constraintLayout4 = this.fragment.getBinding().logoutContainer;
        ViewUtils.setVisible(constraintLayout4, true);
        // Only the signed-in branch sets this text; the null branch leaves the previous username
        // in place, hidden inside the logout block.
        this.fragment.getBinding().logoutLoginInfo.setText(loginTask.getUsername());
    }
}
