/*
 * Handles a tapped link in the full-screen login text by opening the matching dialog through the
 * view model. A URL containing privacy opens the privacy dialog; otherwise one containing agb
 * opens the terms dialog, and any other URL does nothing. Matching is case-sensitive, and privacy
 * is checked first.
 */
package com.obnomex.app.login;

import android.text.style.URLSpan;

public final class LinkSpanRunnable implements Runnable {
    public final URLSpan $span;
    public final LoginFullScreenFragment fragment;

    public LinkSpanRunnable(URLSpan uRLSpan, LoginFullScreenFragment loginFullScreenFragment) {
        this.$span = uRLSpan;
        this.fragment = loginFullScreenFragment;
    }

    @Override
    public final void run() {
        String url = this.$span.getURL();
        if (kotlin.text.StringsKt.contains(url, "privacy", false)) {
            LoginFullScreenFragment.viewModelOfFull(this.fragment).openPrivacyDialog(this.fragment);
            return;
        }
        url = this.$span.getURL();
        if (kotlin.text.StringsKt.contains(url, "agb", false)) {
            LoginFullScreenFragment.viewModelOfFull(this.fragment).openTermsDialog(this.fragment);
        }
    }
}
