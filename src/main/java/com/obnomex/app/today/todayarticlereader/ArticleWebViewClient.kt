package com.obnomex.app.today.todayarticlereader

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Handler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.obnomex.app.issue.setVisible
import com.obnomex.app.web.setRootFontSize
import com.obnomex.p4p.core.App
import de.zeit.print.android.R

class ArticleWebViewClient(
    private val holder: TodayArticleReaderAdapter.ArticleViewHolder,
    private val owner: TodayArticleReaderAdapter
) : WebViewClient() {

    /**
     * Only "zeit" URLs with a known host are consumed here. Returning true stops the WebView from
     * loading them. Every other URL falls through to the default handling.
     */
    override fun shouldOverrideUrlLoading(
        view: WebView?, request: WebResourceRequest?
    ): Boolean {
        if (request?.url?.scheme == "zeit") {
            when (request.url?.host) {
                "play-audio" -> {
                    owner.getViewModel().playAudio(holder.getArticle().item)
                    return true
                }
                "openLoginWindow" -> {
                    owner.getViewModel().openLogin(holder.getArticle().item)
                    return true
                }
                "openBuyWindow" -> {
                    owner.getViewModel().openPaywall(holder.getArticle().item)
                    return true
                }
                null -> {
                    // the scheme is "zeit" here, so neither of these branches matches
                    if (request.url?.scheme == "mailto") {
                        val uri = request.url
                        val intent = Intent(Intent.ACTION_SENDTO)
                        intent.type = "message/rfc822"
                        intent.data = uri
                        try {
                            // When no app can send mail, a message is shown and false is returned.
                            // Any other failure is swallowed and still returns true.
                            App.get().currentActivity.startActivity(intent)
                        } catch (ane: ActivityNotFoundException) {
                            App.get().dialogFactory.createBuilder(R.string.noEmailAppFound).show()
                            return false
                        } catch (t: Throwable) {
                        }
                        return true
                    } else if (request.url?.scheme == "http" || request.url?.scheme == "https") {
                        if (owner.getViewModel().checkOnline()) {
                            val intent = Intent(
                                Intent.ACTION_VIEW,
                                request.url)
                            if (view != null) {
                                App.get().currentActivity.startActivity(intent)
                            }
                        }
                        return true
                    }
                }
            }
        }
        return super.shouldOverrideUrlLoading(view, request)
    }

    /**
     * The paywall state is derived from issue availability each time a page finishes, not when the
     * holder is bound.
     */
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        holder.setPaywall(owner.getViewModel().isIssueAvailable(holder.getArticle().item))

        owner.getViewModel().getFontSize().value?.let {
            holder.getBinding().articleWebview.setRootFontSize(it)

            // The runnable runs 200 ms after the root font size is set. Handler() binds to the
            // calling thread's looper, which for WebViewClient callbacks is the UI thread.
            Handler().postDelayed(ReaderWebViewRunnable(holder, it), 200)
        }
        // Hidden even when no font size is known yet, so the loading view never outlasts the page
        // load.
        holder.getBinding().loadingContainer.setVisible(false)
    }
}
