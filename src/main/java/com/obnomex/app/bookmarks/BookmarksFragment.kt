/*
 * Shows bookmarks in two tabs: articles, whose list is a child fragment supplied by TmgsManager's
 * app callback, and audio, a RecyclerView fed by the bookmark items of BookmarksViewModel.
 * onCreateView inflates the binding, selects the article tab and attaches the child fragment. It
 * then wires the audio adapter, the observers, the decorations, the scroll listeners and the click
 * handlers. The selected flags of the two filter buttons hold the tab state: updateTabState sets
 * them together with every list, empty group and divider, and onAudioListChanged reads them before
 * changing audio views. A removed-bookmark observer and the restore button let the view model undo
 * a removal.
 */
package com.obnomex.app.bookmarks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.obnomex.app.binding.BookmarksBinding
import com.obnomex.app.issue.ViewUtils.setVisible
import com.obnomex.p4p.core.P4PBaseActivity
import com.obnomex.p4p.tmgs.TmgsManager
import de.zeit.print.android.R

class BookmarksFragment : HiltBookmarksFragmentBase() {
    companion object {
        const val INITIAL_INDEX = 0
    }

    /**
     * Assigned only in onCreateView, so reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: BookmarksBinding

    /**
     * Read here only by updateTabState: a count above zero shows that tab's header divider, so
     * with audioCount 0 the audio tab shows none.
     */
    internal var articleCount = 0
    internal var audioCount = 0

    private val viewModel: BookmarksViewModel by viewModels()

    /**
     * Survives view recreation: onCreateView creates it only when null, and onDestroyView detaches
     * it from the old RecyclerView.
     */
    internal var audioAdapter: BookmarksAdapter? = null

    /**
     * Lazy, so every call gets the same instance, which lets the remove-then-add in onCreateView
     * keep at most one registration on the root.
     */
    val layoutChangeListener: View.OnLayoutChangeListener by lazy {
        BookmarksLayoutChangeListener(this)
    }

    /**
     * A click on the tab already selected is ignored, so its views are not reset.
     */
    fun onArticleTabClick(view: View) {
        if (!view.isSelected) {
            updateTabState(true)
        }
    }

    fun onAudioTabClick(view: View) {
        if (!view.isSelected) {
            updateTabState(false)
        }
    }


    fun onClearClick(view: View) {
        viewModel.undoRemoval()
    }

    fun onAudioListChanged(list: List<BookmarksViewModel.BookmarkItemContentItem>?) {
        // Only touch the audio views while the audio tab is the one shown
        if (!binding.articlesFilterButton.isSelected) {
            // Null and empty lists are treated alike: either shows the empty group and hides the
            // list.
            if (!list.isNullOrEmpty()) {
                setVisible(binding.bookmarksEmptyAudioGroup, false)
                setVisible(binding.bookmarksAudioRecyclerView, true)
            } else {
                setVisible(binding.bookmarksEmptyAudioGroup, true)
                setVisible(binding.bookmarksAudioRecyclerView, false)
            }
        }

        // Runs whichever tab is shown, so the adapter is current when the user switches to audio.
        audioAdapter?.refreshExtras(list)
    }

    /**
     * Sets both tabs' views in one pass, so only the chosen tab's content can be visible.
     */
    private fun updateTabState(showArticles: Boolean) {
        setVisible(binding.tmgsBookmarksFragmentContainer, showArticles)
        setVisible(binding.bookmarksArticlesRecyclerView, showArticles)

        if (!showArticles) {
            // No value yet counts as empty: with null items the audio tab shows the empty group.
            val isEmpty = viewModel.getBookmarkItems().value?.isEmpty() ?: true
            setVisible(binding.bookmarksEmptyAudioGroup, isEmpty)
            setVisible(binding.bookmarksAudioRecyclerView, !isEmpty)
        } else {
            setVisible(binding.bookmarksEmptyAudioGroup, false)
            setVisible(binding.bookmarksAudioRecyclerView, false)
        }


        // Both flags change together, so exactly one button is selected after any call.
        binding.audioFilterButton.isSelected = !showArticles
        binding.articlesFilterButton.isSelected = showArticles

        if (showArticles) {
            setVisible(binding.audioHeaderDivider, false)
            setVisible(binding.articleHeaderDivider, articleCount > 0)
        } else {
            setVisible(binding.articleHeaderDivider, false)
            setVisible(binding.audioHeaderDivider, audioCount > 0)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = BookmarksBinding.inflate(inflater, container, false)

        // The article tab is the starting state, set before any observer can deliver audio items.
        updateTabState(true)

        // The article bookmarks are the TMGS bookmarks list, shown in its container.
        val host = activity as? P4PBaseActivity
        TmgsManager.get()?.appCallback?.let {
            // Needs both a P4PBaseActivity host and a callback; otherwise the container stays
            // empty. The lookup stops a second copy from being added once the child fragment
            // manager already holds one.
            if (host != null && childFragmentManager.findFragmentById(R.id.tmgs_bookmarks_fragment_container) == null) {
                childFragmentManager.beginTransaction().replace(R.id.tmgs_bookmarks_fragment_container,
                    it.getBookmarksFragment(host)).commit()
            }
        }



                    if (audioAdapter == null) {
                        audioAdapter = BookmarksAdapter(viewModel, this)
                    }

                    binding.bookmarksAudioRecyclerView?.adapter = audioAdapter
                    // Tied to viewLifecycleOwner, so the observer ends with this view and each new
                    // view registers its own.
                    viewModel.getBookmarkItems().observe(viewLifecycleOwner) { onAudioListChanged(it) }

                    binding.bookmarksAudioRecyclerView?.apply {
                        addItemDecoration(
                            ArticleDividerDecoration(
                                this@BookmarksFragment,
                                binding.bookmarksAudioRecyclerView.context,
                                this@BookmarksFragment.resources.getDimensionPixelSize(R.dimen.audio_content_item_marginLeft),
                                this@BookmarksFragment.resources.getDimensionPixelSize(R.dimen.audio_content_item_marginLeft)
                            )
                        )
                    }

                    binding.articlesFilterButton.setOnClickListener { onArticleTabClick(it) }

                    binding.audioFilterButton.setOnClickListener { onAudioTabClick(it) }

                    // Each removed-bookmark value goes to BookmarksBannerObserver, which gets the
                    // fragment.
                    viewModel.getRemovedBookmark().observe(viewLifecycleOwner, BookmarksBannerObserver(this@BookmarksFragment))

                    // Not measured yet: wait for the next layout pass
                    if (binding.restoreBookmarkToastContent.measuredHeight == 0) {
                        binding.root.removeOnLayoutChangeListener(layoutChangeListener)
                        binding.root.addOnLayoutChangeListener(layoutChangeListener)
                    }

                    // The restore button undoes the last removal through the view model.
                    binding.restoreBookmarkButton.setOnClickListener { onClearClick(it) }

                    binding.bookmarksArticlesRecyclerView?.apply {
                        addItemDecoration(
                            AudioDividerDecoration(
                                this@BookmarksFragment,
                                binding.bookmarksArticlesRecyclerView.context,
                                this@BookmarksFragment.resources.getDimensionPixelSize(R.dimen.audio_content_item_marginLeft),
                                this@BookmarksFragment.resources.getDimensionPixelSize(R.dimen.audio_content_item_marginLeft)
                            )
                        )
                    }

                    binding.bookmarksArticlesRecyclerView.addOnScrollListener(BookmarksScrollListener(this@BookmarksFragment))

        // Each list gets its own scroll listener type, both built from this fragment.
        binding.bookmarksAudioRecyclerView.addOnScrollListener(BookmarksScrollListenerTwo(this@BookmarksFragment))

        return binding.root
    }

    override fun onDestroyView() {
        // The adapter is kept for the next view, so detach it from this one.
        binding.bookmarksAudioRecyclerView.adapter = null
        super.onDestroyView()
    }

}
