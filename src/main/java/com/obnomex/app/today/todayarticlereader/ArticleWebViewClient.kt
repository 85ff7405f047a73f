/*
 * Connects one reader page's WebView to the adapter's view model. Link taps are routed by URL
 * scheme: custom zeit links call the view model with the holder's current article, mail links go
 * to a mail app, and web links open outside the WebView. When a page finishes loading, the client
 * shows or hides the paywall, applies the font size and hides the loading overlay.
 */
package com.obnomex.app.today.todayarticlereader

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Handler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.obnomex.app.content.ContentExtensions
import com.obnomex.app.issue.ViewUtils
import com.obnomex.p4p.core.App
import de.zeit.print.android.R

class ArticleWebViewClient(
    private val holder: TodayArticleReaderAdapter.ArticleViewHolder,
    private val owner: TodayArticleReaderAdapter
) : WebViewClient() {

    /**
     * "zeit" URLs with a known host, mail links (to a mail app) and web links (to the browser) are
     * consumed here. Returning true stops the WebView from loading them. Every other URL falls
     * through to the default handling.
     */
    override fun shouldOverrideUrlLoading(
        view: WebView?, request: WebResourceRequest?
    ): Boolean {
        if (request?.url?.scheme == "zeit") {
            // A zeit URL whose host matches none of these cases is not consumed and reaches the
            // default handling at the end.
            when (request.url?.host) {
                "play-audio" -> {
                    owner.viewModel.playAudio(holder.article.item)
                    return true
                }
                "openLoginWindow" -> {
                    owner.viewModel.openLogin(holder.article.item)
                    return true
                }
                "openBuyWindow" -> {
                    owner.viewModel.openPaywall(holder.article.item)
                    return true
                }
            }
        } else if (request?.url?.scheme == "mailto") {
                        val uri = request.url
                        val intent = Intent(Intent.ACTION_SENDTO)
                        intent.type = "message/rfc822"
                        intent.data = uri
                        try {
                            App.get().currentActivity.startActivity(intent)
                        } catch (ane: ActivityNotFoundException) {
                            // When no app can take the mail link, a dialog is shown and false is
                            // returned, so the WebView handles the link itself.
                            App.get().dialogFactory.createBuilder(R.string.noEmailAppFound).show()
                            return false
                        } catch (t: Throwable) {
                        }
                        // Any other failure while starting the mail app is swallowed, and the link
                        // still counts as handled.
                        return true
                    } else if (request?.url?.scheme == "http" || request?.url?.scheme == "https") {
                        // When offline, checkOnline shows a toast and nothing is launched, but
                        // true is still returned, so the WebView never loads the web page.
                        if (owner.viewModel.checkOnline()) {
                            val intent = Intent(
                                Intent.ACTION_VIEW,
                                request?.url)
                            if (view != null) {
                                App.get().currentActivity.startActivity(intent)
                            }
                        }
                        return true
                    }
        return super.shouldOverrideUrlLoading(view, request)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // The paywall state comes from whether the article's issue grants access.
        holder.showPaywall(owner.viewModel.isIssueAvailable(holder.article.item))

        // The font size is applied only once a value has been set; the view model sets it from
        // preferences when it is created.
        owner.viewModel.getFontSize().value?.let {
            ContentExtensions.setRootFontSize(holder.binding.articleWebview, it)

            // The runnable runs once, 200 ms after the page finishes, with the holder and the same
            // font size.
            Handler().postDelayed(ReaderWebViewRunnable(holder, it), 200)
        }
        ViewUtils.setVisible(holder.binding.loadingContainer, false)
    }
}
