/*
 * Shows a list of HtmlArticle objects in a ViewPager2 and keeps the pager, the header, a
 * read-progress bar and the footer buttons in step with HtmlArticleReaderViewModel. onCreateView
 * wires everything: the view model's LiveData and the buttons are handed to separate observer and
 * listener objects built with this fragment. Paging runs the other way: onPageSelected hands the
 * chosen article to the view model. When a new list arrives, the pager is moved back to the view
 * model's current article. Each animator is kept in a field so that a new animation cancels the
 * running one instead of competing with it.
 */
package com.obnomex.app.htmlreader.articlereader

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.widget.ViewPager2
import com.obnomex.app.binding.ArticleReaderBinding
import com.obnomex.app.gui.footerappbar.FooterBarBehavior
import com.obnomex.app.h0.html.HtmlArticle
import com.obnomex.app.h0.html.HtmlRessort
import com.obnomex.app.issue.ViewUtils

/**
 * Pages through the issue's articles, one web page each, with the ressort name and read progress
 * on top and bookmark, text size and share in the footer. Built like the Today article reader,
 * which uses the same layout.
 */
class HtmlArticleReaderFragment : HiltArticleReaderFragmentBase() {
    /**
     * Scoped to this fragment by viewModels(), so it is created on first access and outlives
     * configuration changes.
     */
    private val viewModel by viewModels<HtmlArticleReaderViewModel>()

    /**
     * Set in onCreateView. Every handler and applyFooterOffset read it, so none of them may run
     * before the view exists.
     */
    lateinit var binding: ArticleReaderBinding
    /**
     * Its currentList maps a pager position back to an article, both in onPageSelected and when a
     * new list is submitted.
     */
    private lateinit var adapter: HtmlArticleReaderAdapter

    /**
     * Kept so that the next progress update can cancel a running animation before it starts its
     * own.
     */
    private var progressAnimator: ValueAnimator? = null
    private var headerAnimator: ValueAnimator? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ArticleReaderBinding.inflate(inflater, container, false)

        // Keeps one page on each side of the current one built, so a neighbouring article is ready
        // when the user swipes.
        binding.pager.offscreenPageLimit = 1
        adapter = HtmlArticleReaderAdapter(viewModel)
        binding.pager.adapter = adapter
        binding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // getOrNull ignores a position the current list does not have, such as a callback
                // that fires before any list is submitted.
                adapter.currentList.getOrNull(position)?.let { viewModel.selectArticle(it) }
            }
        })

        // The footer's behavior reports how far it slid, so the pages keep clear of it.
        ((binding.footer.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior as? FooterBarBehavior)
            ?.setCallback(ArticleReaderHolder(this))

        binding.closeButton.setOnClickListener(FragmentClickListener(this))
        binding.loadingCloseButton.setOnClickListener(FragmentRetryClickListener(this))
        binding.toastButton.setOnClickListener(FragmentActionClickListener(this))
        binding.bookmarkButton.setOnClickListener(FragmentBookmarkClickListener(this))
        binding.textSizeButton.setOnClickListener(FragmentToggleClickListener(this))
        binding.shareButton.setOnClickListener(FragmentShareClickListener(this))
        ViewUtils.expandTouchArea(binding.closeButton)

        // Bound to viewLifecycleOwner, so the observers stop with the view and never write to a
        // binding from a destroyed view.
        viewModel.articles.observe(viewLifecycleOwner, ArticleListObserver(this))
        viewModel.bookmark.observe(viewLifecycleOwner, FragmentBooleanObserver(this))
        viewModel.totalCount.observe(viewLifecycleOwner, PageIndexObserver(this))
        viewModel.hasPreviousPage.observe(viewLifecycleOwner, FragmentLoadingObserver(this))
        viewModel.section.observe(viewLifecycleOwner) { onSectionChanged(it) }

        return binding.root
    }

    override fun onPause() {
        super.onPause()

        // The article on screen is what "continue reading" offers next time.
        viewModel.downloadCurrentIssue()
    }

    fun onArticlesChanged(list: List<HtmlArticle>?) {
        // A null list leaves the pages and the loading view as they are.
        if (list == null) return
        // The callback runs once the adapter has committed the new list, so the empty check and
        // the index lookup below see the same list the pager shows.
        adapter.submitList(list) {
            binding.loadingContainer.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
            viewModel.article.value?.let { article ->
                val index = list.indexOfFirst { it.articleId == article.articleId }
                // Example: if the current article's id sits at index 3 of the new list, the pager
                // is moved to page 3. If the article is gone (index -1), the pager stays where it
                // is. The move is posted so that it runs after the pager has taken in the new
                // pages.
                if (index >= 0) binding.pager.post(FragmentScrollTask(this, index))
            }
        }
    }

    fun navigateToPage(page: Int) {
        // Jumps without a scroll animation.
        binding.pager.setCurrentItem(page, false)
    }

    fun onBookmarkChanged(bookmarked: Boolean?) {
        // A null value counts as not bookmarked.
        binding.bookmarkButton.isActivated = bookmarked == true
    }

    private fun onSectionChanged(section: HtmlRessort?) {
        // Without a section the switcher shows empty text.
        binding.ressortNameSwitcher.setText(section?.title ?: "")
    }

    /** The page reports its scroll in per mille; the bar moves there smoothly. */
    fun onReadProgressChanged(perMille: Int?) {
        // Cancelled first, so that the old animator's update listener stops writing to the bar.
        progressAnimator?.cancel()
        // Starts from the bar's current progress, so a new value continues from where the bar is.
        // Integer division turns per mille into percent: 755 gives 75, and null gives 0.
        progressAnimator = ValueAnimator.ofInt(binding.scrollProgressBar.progress, (perMille ?: 0) / 10).apply {
            addUpdateListener(FragmentProgressAnimatorListener(this@HtmlArticleReaderFragment))
            start()
        }
    }

    fun updateReadProgress(animator: ValueAnimator) {
        // The value is an Int because the animator was made with ofInt.
        binding.scrollProgressBar.progress = animator.animatedValue as Int
    }

    /** Scrolled into the article the top bar moves out of view; back at its top it returns. */
    fun onScrolledIntoArticle(scrolled: Boolean?) {
        // Example: with a topbar height of 120 px, scrolling into the article targets -120f and
        // moves the app bar up by the bar's full height. Null counts as not scrolled.
        val target = if (scrolled == true) -binding.topbar.height.toFloat() else 0f
        // Skips the animation when the bar already rests at the target. While an animation is
        // still running towards the same target, the translation differs from it, so a new
        // animation restarts from the current value.
        if (binding.htmlContentAppBar.translationY == target) return
        headerAnimator?.cancel()
        headerAnimator = ValueAnimator.ofFloat(binding.htmlContentAppBar.translationY, target).apply {
            addUpdateListener(FragmentTranslationAnimatorListener(this@HtmlArticleReaderFragment))
            start()
        }
    }

    fun translateHeader(animator: ValueAnimator) {
        val translation = animator.animatedValue as Float
        binding.htmlContentAppBar.translationY = translation
        val height = binding.topbar.height
        // The alpha follows the translation: 0 gives 1, and -height gives 0. Example: -60 of a 120
        // px bar gives 0.5. A height of 0 (not laid out yet) keeps the bar opaque and avoids
        // dividing by zero.
        binding.topbar.alpha = if (height > 0) 1f + translation / height else 1f
    }

    fun fadeHeader(animator: ValueAnimator) {
        binding.topbar.alpha = animator.animatedValue as Float
    }

    fun close() {
        // Back in the issue, the article read last is highlighted in its list.
        viewModel.startDownload()
        findNavController().navigateUp()
    }

    fun toggleBookmark() {
        viewModel.toggleBookmark()
    }

    fun openTextSize() {
        viewModel.openTextSizeSettings()
    }

    fun share() {
        viewModel.showArticleWebView()
    }

    fun refresh() {
        viewModel.refreshArticles()
    }

    companion object {
        /** The footer slid by offset pixels: the pages end above it. */
        @JvmStatic
        fun applyFooterOffset(fragment: HtmlArticleReaderFragment, offset: Int) {
            val pager = fragment.binding.pager
            pager.setPadding(pager.paddingLeft, pager.paddingTop, pager.paddingRight, fragment.binding.footer.height - offset)
        }
    }
}
