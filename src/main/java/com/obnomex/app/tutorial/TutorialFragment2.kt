/*
 * Builds one tutorial page that shows a web page in a WebView inside a view pager. The WebView is
 * configured before the URL from the fragment arguments is loaded. TutorialWebViewClient reads the
 * public binding to hide the loading overlay once the page has finished.
 */
package com.obnomex.app.tutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obnomex.app.binding.TutorialPageBinding
import com.obnomex.app.content.ContentExtensions.applyForceDark
import com.obnomex.app.gui.InsetsAwareFragment

/**
 * View pager fragment showing a tutorial web page.
 */
class TutorialFragment2: InsetsAwareFragment() {

    /**
     * This is assigned in onCreateView, so reading it earlier, for example from the web view
     * client, throws UninitializedPropertyAccessException.
     */
    lateinit var binding: TutorialPageBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = TutorialPageBinding.inflate(inflater, container, false)

        binding.tutorialWebview.settings.javaScriptEnabled = true
        binding.tutorialWebview.settings.allowFileAccess = true
        applyForceDark(binding.tutorialWebview)
        // The client is attached before loadUrl below so that its onPageFinished callback covers
        // the first load.
        binding.tutorialWebview.webViewClient = TutorialWebViewClient(this)

        // A URL is loaded only when the argument key is present and its string is non-null;
        // otherwise the WebView is left empty.
        arguments?.takeIf { it.containsKey("arg_tutorial_url_bundle_key") }?.let { bundle ->
            bundle.getString("arg_tutorial_url_bundle_key")?.let {
                binding.tutorialWebview.loadUrl(it)
            }
        }

        return binding.root
    }
}
