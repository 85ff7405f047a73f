/*
 * Builds the search screen's view by inflating the layout and wiring the close button, the
 * saved-searches list and observers on the view model's phrases and search progress. It also adds
 * a scroll listener for the header divider, a keyboard layout listener and a section divider
 * decoration on the results list. binding is lateinit and is set first in onCreateView, so the
 * listeners and observers that read it must not act before then. updatePhrases decides, for each
 * phrase list, whether to start a search or to show the list.
 */
package com.obnomex.app.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.obnomex.app.binding.SearchBinding
import com.obnomex.app.issue.ViewUtils
import de.zeit.print.android.R

class SearchFragment : SearchFragmentBase() {
    private val viewModel: SearchViewModel by viewModels()

    /**
     * Read once, on first use; missing arguments or a missing key both give false.
     */
    private val showLatestSearchQuery: Boolean by lazy {
        arguments?.getBoolean("showLatestSearchQuery", false) ?: false
    }

    override fun isInAppBrowser() = true

    /**
     * Kept on the fragment rather than the view, so it is created once and reattached to each
     * newly inflated recycler view.
     */
    private var adapter: LastSearchAdapter? = null

    lateinit var binding: SearchBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SearchBinding.bind(inflater.inflate(R.layout.fragment_search, container, false))
        binding.searchCloseButton.setOnClickListener(SearchDismissListener(this))

        ViewUtils.expandTouchArea(binding.searchCloseButton)
        if (adapter == null) {
            adapter = LastSearchAdapter(viewModel, this)
        }
        binding.lastSearchRecyclerView?.adapter = adapter

        // Observing with viewLifecycleOwner ends each observer with its view, so recreating the
        // view does not stack observers.
        viewModel.phrases.observe(viewLifecycleOwner, SearchResultsObserver(this)
        )

        viewModel.searchInProgress.observe(
            viewLifecycleOwner,
            SearchLoadingObserver(this)
        )

        binding.tmgsArticlesRecyclerView.addOnScrollListener(ScrollDividerListener(this))

        binding.rootView.viewTreeObserver.addOnGlobalLayoutListener(
            SearchKeyboardLayoutListener(
                this
            )
        )

        binding.tmgsArticlesRecyclerView?.apply {
            val context = this.context
            val dividerLeftMargin =
                this@SearchFragment.resources.getDimensionPixelSize(R.dimen.audio_content_item_marginLeft)
            val dividerRightMargin =
                this@SearchFragment.resources.getDimensionPixelSize(R.dimen.audio_content_item_marginLeft)
            addItemDecoration(
                SectionDividerDecoration(
                    this@SearchFragment,
                    context,
                    dividerLeftMargin,
                    dividerRightMargin
                )
            )
        }

        return binding.rootView
    }

    companion object {
        const val DEFAULT_POSITION = 0

        @JvmStatic
        fun updatePhrases(
            fragment: SearchFragment,
            phrases: List<String>
        ) {

            // With the flag set, every non-empty emission searches its newest (last) phrase, and
            // the saved-searches list is neither shown nor updated.
            if (phrases.isNotEmpty() && fragment.showLatestSearchQuery) {
                val phrase = phrases.last()
                fragment.viewModel.search(phrase)
            } else if (phrases.isNotEmpty()) {
                fragment.binding.lastSearchesContainer.visibility = View.VISIBLE
                fragment.adapter?.submitList(phrases.asReversed())
            } else {
                // An empty list hides the whole saved-searches section.
                fragment.binding.lastSearchesContainer.visibility = View.GONE
            }
        }
    }
}
