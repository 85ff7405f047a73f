/*
 * Hides the loading overlay of a TutorialFragment2 as soon as its WebView reports a finished page.
 */
package com.obnomex.app.tutorial

import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

class TutorialWebViewClient(private val fragment: TutorialFragment2): WebViewClient() {

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // This runs for every finished load, so later navigations inside the page also set the
        // overlay to GONE.
        fragment.binding.loadingContainer.visibility = View.GONE
    }
}
