/*
 * Shows each article of a list in its own WebView page and ties each page holder's lifecycle to
 * window attachment. An attached holder observes the repository's document-access LiveData and
 * pushes the resulting paywall state into the page through a JavaScript call. Detaching the
 * holder, or removing the adapter from its RecyclerView, drops that observation. Scroll changes
 * are sent to the view model as a position plus per-mille progress.
 */
package com.obnomex.app.today.todayarticlereader

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.obnomex.app.binding.ArticleWebBinding
import com.obnomex.app.content.ContentExtensions
import com.obnomex.app.gui.LifecycleViewHolder
import de.zeit.print.android.R

class TodayArticleReaderAdapter(val viewModel: TodayArticleReaderViewModel) : ListAdapter<TodayArticleReaderViewModel.ArticleContentItem, LifecycleViewHolder>(
    ArticleDiffCallback()
) {

	override fun onViewAttachedToWindow(holder: LifecycleViewHolder) {
		// RecyclerView binds a holder before attaching it, so article is already set when
		// markResumed reads it.
		holder.markResumed()
	}

	override fun onViewDetachedFromWindow(holder: LifecycleViewHolder) {
		holder.markDestroyed()
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LifecycleViewHolder {
		return ArticleViewHolder(
			LayoutInflater.from(parent.context).inflate(
				R.layout.fragment_html_article_reader_article,
				parent,
				false
			)
		)
	}

	override fun onBindViewHolder(holder: LifecycleViewHolder, position: Int) {
		if (holder is ArticleViewHolder)
			holder.bindArticle(getItem(position))
	}

	override fun onDetachedFromRecyclerView(rv: RecyclerView) {
		// Each child that is a LifecycleViewHolder is marked destroyed, which removes its
		// docAccessUpdated observer; a null child is skipped.
		for (i in 0..rv.childCount) {
			rv.getChildAt(i)?.let { child ->
				val holder = rv.getChildViewHolder(child)
				(holder as? LifecycleViewHolder)?.markDestroyed()
			}
		}
	}


	inner class ArticleViewHolder(itemView: View) : LifecycleViewHolder(itemView) {
		lateinit var article: TodayArticleReaderViewModel.ArticleContentItem
		val binding = ArticleWebBinding.bind(itemView)

		override fun markResumed() {
			super.markResumed()
			// The holder is the lifecycle owner, so this observer lives until markDestroyed
			// removes it.
			article.issuesRepository.docAccessUpdated.observe(
				this@ArticleViewHolder
			) { value -> onDocAccessChanged(value) }
		}

		override fun markDestroyed() {
			article.issuesRepository.docAccessUpdated.removeObservers(this@ArticleViewHolder)
			super.markDestroyed()
		}

		fun bindArticle(article: TodayArticleReaderViewModel.ArticleContentItem) {
			this.article = article
			binding.articleWebview.settings.javaScriptEnabled = true
			binding.articleWebview.settings.allowFileAccess = true
			ContentExtensions.applyForceDark(binding.articleWebview)
			binding.articleWebview.webViewClient = ArticleWebViewClient(this@ArticleViewHolder,this@TodayArticleReaderAdapter)
			binding.articleWebview.setOnScrollChangeListener { source, l, t, oldl, oldt ->
				onScrollChanged(source, l, t, oldl, oldt)
			}
			// A null articlePath leaves the WebView without a new load.
			article.item.articlePath?.let { binding.articleWebview.loadUrl(it) }
		}

		// Reports the scroll position and the relative reading progress in per mille
		fun onScrollChanged(
			source: View,
			l: Int,
			t: Int,
			oldl: Int,
			oldt: Int
		) {
			val h = binding.articleWebview.height
			val sr = binding.articleWebview.scrollRange
			// Progress is scrollY divided by scroll range minus view height, times 1000: scrollY
			// 500, range 3000 and height 1000 give 500 / 2000 * 1000 = 250.
			val relativeScroll = (binding.articleWebview.getScrollY() / (sr.toFloat() - h) * 1000f).toInt()
			viewModel.updateReadingState(t, relativeScroll)
		}

		fun onDocAccessChanged(value: Boolean?) {
			showPaywall(viewModel.isIssueAvailable(article.item))
		}

		fun showPaywall(showPayWall: Boolean) {
			// The script receives the negated flag, so an available issue results in
			// showPaywall(false) inside the page.
			binding.articleWebview.loadUrl("javascript:window.ZAPP.showPaywall(" + !showPayWall + ");")
		}

	}
}
