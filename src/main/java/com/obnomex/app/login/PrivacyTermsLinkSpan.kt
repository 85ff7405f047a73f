/*
 * Routes taps on links in the login text: a URL containing "privacy" opens the privacy dialog,
 * otherwise one containing "agb" opens the terms dialog, and any other URL does nothing.
 */
package com.obnomex.app.login

import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View

class PrivacyTermsLinkSpan(private val urlSpan: URLSpan, private val loginFragment: LoginFragment) : ClickableSpan() {

    // Opens the privacy or terms dialog depending on the link target
    override fun onClick(view: View) {
        when {
            this.urlSpan.url.contains("privacy") -> {
                LoginFragment.viewModelOf(loginFragment).openPrivacyDialog(loginFragment)
            }
            this.urlSpan.url.contains("agb") -> {
                LoginFragment.viewModelOf(loginFragment).openTermsDialog(loginFragment)
            }
        }
    }

}
