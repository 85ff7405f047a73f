/*
 * Shows a web page in a WebView, with the header and url supplied by InAppBrowserViewModel, and
 * reuses a view cached under cacheKey when one exists. onCreateView binds either the cached root
 * or a newly inflated layout and configures the WebView. onViewCreated then observes the header
 * and the decoded url, and loadUrl decides whether to load it. onDestroyView hands the root back
 * to the view model's cache unless the fragment is being removed, in which case it releases the
 * entry and destroys the WebView. binding is set only between onCreateView and onDestroyView, and
 * the web client reads it on page start and finish.
 */
package com.obnomex.app.inappbrowser

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.fragment.app.viewModels

import androidx.core.view.ViewCompat

import com.obnomex.app.binding.InAppBrowserBinding
import com.obnomex.app.util.CookieUtils
import de.zeit.print.android.R

class InAppBrowserFragment : HiltInAppBrowserFragment() {

    companion object {
        const val DEFAULT_CODE = 0
    }

    // holds binding data, in between createView and destroyView
    private var binding: InAppBrowserBinding? = null
    private val viewModelDelegate: Lazy<InAppBrowserViewModel> = viewModels()
    private val viewModel: InAppBrowserViewModel get() = viewModelDelegate.value
    /**
     * Computed once, on first access. It is the raw url argument, or the class simple name when
     * that argument is absent, so all instances without a url share one key.
     */
    private val cacheKeyDelegate = lazy {
        viewModel.url ?: this::class.java.simpleName
    }
    private val cacheKey: String by cacheKeyDelegate
    private val insetsListener: View.OnApplyWindowInsetsListener = InsetsConsumeListener.INSTANCE

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        // A cached root is rebound with bind rather than inflated, so a reused WebView keeps its
        // loaded page and history.
        binding = viewModel.getCachedView(cacheKey)?.let { InAppBrowserBinding.bind(it) } ?: InAppBrowserBinding
            .bind(inflater.inflate(R.layout.fragment_in_app_browser, container, false))

        binding!!.root.setOnApplyWindowInsetsListener(insetsListener)
        binding!!.closeButton.setOnClickListener(NavigateUpListener(this))

        // The client and settings are applied again on every onCreateView, including when the view
        // is reused.
        binding!!.webView.webViewClient = InAppBrowserWebClient()
        binding!!.webView.settings.javaScriptEnabled = true
        binding!!.webView.settings.allowFileAccess = true
        binding!!.webView.settings.domStorageEnabled = true

        CookieManager.getInstance().setAcceptThirdPartyCookies(binding!!.webView, true)

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment is not being removed, for example when its view is torn down while the
        // fragment stays on the back stack.
        if (!isRemoving) {
            // the fragment is not removed, so its view is kept for reuse
            viewModel.cacheView(cacheKey, binding!!.root)
        } else {
            // The entry is released before the WebView is destroyed, so the registry cannot return
            // a destroyed view under this key.
            viewModel.removeView(cacheKey)
            // the fragment is removed, so the web view can be destroyed
            binding!!.webView.apply {
                // end page loading progress
                stopLoading()
                // pause the web view's processing
                onPause()
                // clean up
                destroy()
            }
        }
        // From here until the next onCreateView, every binding!! throws.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Requests insets again so insetsListener runs on each resume, including on a reused root.
        ViewCompat.requestApplyInsets(binding!!.root)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.headerLiveData.observe(viewLifecycleOwner) { header ->
            binding!!.inAppBrowserHeader.text = header
        }
        viewModel.decodedUrlLiveData.observe(viewLifecycleOwner) { url ->
            loadUrl(url)
        }
    }

    private fun loadUrl(url: String) {
        val previousUrl: String = binding!!.webView.originalUrl ?: ""
        val currentUrl: String? = binding!!.webView.url
        if (currentUrl == null || currentUrl == previousUrl &&!previousUrl.contains(url)) {
            binding!!.webView.loadUrl(url)
        }
    }

    private inner class InAppBrowserWebClient : WebViewClient() {
        override fun onPageCommitVisible(view: WebView?, url: String) {
            super.onPageCommitVisible(view, url)
            // Runs once the new page's content is about to be drawn, passing the committed url.
            CookieUtils.setCrosswordsCookie(url)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // blockingView is shown from page start until onPageFinished hides it again.
            binding!!.blockingView.visibility = View.VISIBLE
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            binding!!.blockingView.visibility = View.INVISIBLE
        }

        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?,
        ) {
            super.onReceivedError(view, request, error)
            // Only a failed host lookup for the main frame swaps in a blank page; other errors,
            // and failed subresources, leave the page as it is.
            if (request?.isForMainFrame == true && error?.errorCode == ERROR_HOST_LOOKUP) {
                view?.loadUrl("about:blank")
                // The view model shows the toast only when the network policy reports offline.
                viewModel.showOfflineToast()
            }
        }
    }
}
