/*
 * Lists one ressort's articles, chosen by the ressort_page_number argument, using the view model
 * shared with the parent fragment. Advertisements are dropped before the list is submitted. A
 * finished page download that matches this ressort rebinds every item. Each main-article update
 * scrolls to that article if it is in the list.
 */
package com.obnomex.app.htmlreader.articles

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.obnomex.app.binding.HtmlReaderArticlesBinding
import com.obnomex.app.htmlreader.HtmlReaderViewModel
import com.obnomex.app.h0.html.ArticleType
import com.obnomex.app.h0.html.HtmlArticle
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class RessortFragment : HiltBaseFragment() {

    companion object {
        const val DEFAULT_POSITION = 0
    }

    private val viewModel: HtmlReaderViewModel by viewModels(
        ownerProducer = { requireParentFragment() }
    )

    private val pageNumber by lazy { requireArguments().getString("ressort_page_number") }

    /**
     * Looked up once, on first use in onViewCreated. A null result gives an empty list and no
     * reloads.
     */
    private val lastSeen by lazy { viewModel.findRessortByName(pageNumber) }

    private val adapter by lazy { HtmlReaderArticleAdapter(viewModel) }

    private var binding: HtmlReaderArticlesBinding? = null


    /**
     * The page number is parsed as an Int to match the downloaded position, so a non-numeric page
     * never matches. Example: page "3" reloads only when position 3 arrives.
     */
    private fun reloadContent(position: Int) {
        lastSeen?.let {
            if (it.pageNumber?.toIntOrNull() == position) {
                adapter.notifyItemRangeChanged(0, adapter.itemCount)
            }
        }
    }

    private fun setupWithLastSeen(htmlArticle: HtmlArticle) {
        // indexOfFirst returns -1 when the article is not in this ressort, so no scroll happens.
        // The observer runs only for the view lifecycle, which keeps binding set here.
        val position = adapter.currentList.indexOfFirst { it.articleId == htmlArticle.articleId }
        if (position >= 0) {
            binding!!.recyclerView.scrollToPosition(position)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = HtmlReaderArticlesBinding.inflate(inflater, container, false)
        binding!!.recyclerView.adapter = adapter
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = lastSeen?.articles?.filter {
            it.articleType != ArticleType.articleAdvertisement
        } ?: listOf()
        adapter.submitList(list)

        this.viewModel.pageByPageDownloaded.observe(viewLifecycleOwner) { it?.let(::reloadContent) }

        this.viewModel.mainArticle.observe(viewLifecycleOwner, ::setupWithLastSeen)
    }

}
