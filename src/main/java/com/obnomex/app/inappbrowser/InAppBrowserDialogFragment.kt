package com.obnomex.app.inappbrowser

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.viewModels
import com.obnomex.app.binding.InAppBrowserBinding
import com.obnomex.app.issue.applyInsets
import de.zeit.print.android.R

/**
 * Dialog fragment showing an in-app browser.
 */
class InAppBrowserDialogFragment : HiltInAppBrowserDialogFragment() {

    /**
     * Null until onCreateView assigns it; binding below throws if read before that.
     */
    private var _binding: InAppBrowserBinding? = null
    private val viewModel by viewModels<InAppBrowserViewModel>()

    private val binding: InAppBrowserBinding
        get() = _binding!!

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = InAppBrowserBinding.bind(
            inflater.inflate(
                R.layout.fragment_in_app_browser,
                container,
                false
            )
        )
            .apply {
                closeButton.apply {
                    setOnClickListener(DialogNavigateUpListener(this@InAppBrowserDialogFragment))
                    applyInsets()
                }
                webView.apply {
                    webViewClient = BrowserWebViewClient()
                    settings.apply {
                        @Suppress("SetJavaScriptEnabled")
                        javaScriptEnabled = true
                        // File and content URLs cannot be loaded, even though JavaScript is
                        // enabled.
                        allowFileAccess = false
                        allowContentAccess = false
                    }
                }
            }

        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.headerLiveData.observe(viewLifecycleOwner) { info ->
            binding.inAppBrowserHeader.text = info
        }

        // Every emitted URL goes through the check in loadUrl, so a repeated emission does not
        // reload a page the user has navigated to.
        viewModel.decodedUrlLiveData.observe(viewLifecycleOwner, ::loadUrl)
    }

    /**
     * Because && binds tighter than ||, a load happens when nothing is loaded yet, or when the
     * current page is still the original one and the original URL does not contain the new one.
     */
    private fun loadUrl(url: String) {
        val webView = binding.webView
        val originalUrl = binding.webView.originalUrl ?: ""
        val currentUrl = binding.webView.url

        // load when nothing is shown yet or the original page is still shown
        if (currentUrl == null || currentUrl == originalUrl && !originalUrl.contains(url)) {
            webView.loadUrl(url)
        }
    }

    /**
     * Shows the blocking view while a page is loading and handles load errors.
     */
    private inner class BrowserWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // INVISIBLE rather than GONE, so the blocking view keeps its place in the layout.
            binding.blockingView.visibility = View.INVISIBLE
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            binding.blockingView.visibility = View.VISIBLE
        }

        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?,
        ) {
            super.onReceivedError(view, request, error)
            // This overload reports failed subresource requests as well, so only a host lookup
            // failure for the main frame replaces the whole page; other errors keep the default
            // handling.
            if (request?.isForMainFrame == true && error?.errorCode == ERROR_HOST_LOOKUP) {
                // show a blank page instead of the error page and notify the view model
                view?.loadUrl("about:blank")
                viewModel.showOfflineToast()
            }
        }
    }
}
