/*
 * Shows each article in a RecyclerView item whose WebView loads a local HTML file. Each holder
 * observes the view model's font size only while attached to the window, and applies the size
 * again when a page finishes loading. Scroll changes become a per-mille position sent to the view
 * model. Link taps are routed by scheme before the WebView is allowed to follow them.
 */
package com.obnomex.app.htmlreader.articlereader

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.obnomex.app.binding.ArticleWebBinding
import com.obnomex.app.content.ContentExtensions
import com.obnomex.app.gui.LifecycleViewHolder
import com.obnomex.app.h0.html.HtmlArticle
import com.obnomex.p4p.core.App
import de.zeit.print.android.R
import java.io.File

internal class HtmlArticleReaderAdapter(
    private val viewModel: HtmlArticleReaderViewModel
) :
    ListAdapter<HtmlArticle, RecyclerView.ViewHolder>(ArticleDiffCallback()) {

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(viewGroup.context).inflate(
            R.layout.fragment_html_article_reader_article, viewGroup, false
        )
        return ArticleViewHolder(itemView)
    }

    /**
     * Attach and detach drive the holder's lifecycle, so the font-size observer exists only while
     * the item is on screen.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        (holder as ArticleViewHolder).markResumed()
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        (holder as ArticleViewHolder).markDestroyed()
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        (viewHolder as ArticleViewHolder).bindArticle(getItem(i))
    }

    inner class ArticleViewHolder(itemView: View) : LifecycleViewHolder(itemView) {

        val binding = ArticleWebBinding.bind(itemView)

        override fun markResumed() {
            super.markResumed()
            viewModel.fontSize.observe(this) {
                ContentExtensions.setRootFontSize(binding.articleWebview, it)
            }
        }

        override fun markDestroyed() {
            super.markDestroyed()
            viewModel.fontSize.removeObservers(this)
        }

        /**
         * Runs on every bind, replacing the client and scroll listener left over from a reused
         * holder's previous article.
         */
        fun bindArticle(article: HtmlArticle) {
            binding.articleWebview.settings.javaScriptEnabled = true
            binding.articleWebview.settings.allowFileAccess = true
            ContentExtensions.applyForceDark(binding.articleWebview)

            binding.articleWebview.webViewClient =
                ArticleWebViewClient(article)
            // reports the vertical position relative to the scrollable range, in per mille
            binding.articleWebview.setOnScrollChangeListener(ScrollChangeListener(this, this@HtmlArticleReaderAdapter))

            article.articlePath?.removePrefix("file://")?.let {
                if (File(it).exists()) {
                    binding.articleWebview.loadUrl(article.articlePath)
                } else {
                    viewModel.setAutoScroll(true)
                }
            }
        }

        /**
         * y is forwarded as it is. The second value is scrollY over the overflow height, in per
         * mille: height 1000 and scrollRange 3000 give an overflow of 2000, so scrollY 500 gives
         * 250. If the content fits the view, the divisor is 0, and toInt yields 0 or
         * Int.MAX_VALUE.
         */
        fun onArticleScrolled(y: Int) {
                val webViewHeight = binding.articleWebview.height
                val webviewContentHeight = binding.articleWebview.scrollRange
                val maxScrollRange = webviewContentHeight.toFloat() - webViewHeight.toFloat()
                val relativeVerticalScrollPosition =
                    binding.articleWebview.scrollY.toFloat() / maxScrollRange * 1000f
                viewModel.updatePosition(y, relativeVerticalScrollPosition.toInt())
        }

        inner class ArticleWebViewClient(private val article: HtmlArticle) : WebViewClient() {

            /**
             * Nothing is applied if the view model has no font size yet. Otherwise the size is set
             * at once and again 200 ms later through a Handler on the current thread's looper.
             */
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                val fontSize = viewModel.fontSize.value
                if (fontSize != null) {
                    ContentExtensions.setRootFontSize(binding.articleWebview, fontSize)
                    Handler().postDelayed(
                        {
                            ContentExtensions.setRootFontSize(binding.articleWebview, fontSize)
                        }, 200
                    )
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            /**
             * Returning true stops the WebView from loading the URL. Checks run in order. A
             * newsapp play-audio link plays audio for the article's interredId, and other newsapp
             * hosts fall through. Mailto and web links are handled here. The view model may then
             * select an in-app article matching the URL, file URLs whose file is absent are
             * swallowed, and anything else loads normally.
             */
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                if (request?.url?.scheme == "newsapp") {
                    when (request.url?.host) {
                        "play-audio" -> {
                            viewModel.playAudio(article.interredId)
                            return true
                        }
                    }
                } else if (request?.url?.scheme == "mailto") {
                    val emailIntent = Intent(Intent.ACTION_SENDTO)
                    val data = request.url
                    emailIntent.type = "message/rfc822"
                    emailIntent.data = data
                    // If no activity accepts the mail intent, a dialog is shown and false lets the
                    // WebView handle the URL itself. Any other failure is ignored, and the tap is
                    // still consumed.
                    try {
                        App
                            .get()
                            .getCurrentActivity()
                            .startActivity(emailIntent)
                    } catch (e: ActivityNotFoundException) {
                        App.get().getDialogFactory().createBuilder(R.string.noEmailAppFound).show()
                        return false
                    } catch (t: Throwable) {
                        // noop
                    }
                    return true
                } else if (request?.url?.scheme == "http" || request?.url?.scheme == "https") {
                    // Web links open in another activity only when online; offline they are still
                    // consumed, so the tap does nothing.
                    if (viewModel.isOnline()) {
                        val browserIntent = Intent(
                            Intent.ACTION_VIEW,
                            request.url
                        )
                        view?.context?.let {
                            ContextCompat.startActivity(it, browserIntent, null)
                        }
                    }
                    return true
                }
                if (viewModel.selectArticleContaining(request?.url?.toString())) {
                    return true
                }
                if (request?.url?.scheme == "file" && !File(request.url.toString().removePrefix("file://")).exists()) {

                    return true
                }
                return super.shouldOverrideUrlLoading(view, request)
            }
        }

    }

}
