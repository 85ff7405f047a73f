/*
 * Displays the HTML reader's articles in a RecyclerView and picks one of several card layouts for
 * each article from its articleType. getItemViewType maps the type to a layout resource id, and
 * that id is also the view type. onCreateViewHolder inflates the layout and picks the matching
 * holder class for the same id. onBindViewHolder then hands the article to that holder's bind,
 * which fills in text, cover image, author, audio badge, bookmark state and click listeners
 * through the shared viewModel. Window attach and detach callbacks drive each
 * LifecycleViewHolder's lifecycle, and the companion's applySubtitle renders heading-plus-title
 * lines for the rubrik layouts.
 */
package com.obnomex.app.htmlreader.articles

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.obnomex.app.binding.ArticleBookmarkBinding
import com.obnomex.app.binding.ArticleBookmarkItemBinding
import com.obnomex.app.binding.ArticleBookmarkSubtitleBinding
import com.obnomex.app.binding.ArticleCardBinding
import com.obnomex.app.binding.ArticleImageItemBinding
import com.obnomex.app.binding.ArticleInfoBinding2
import com.obnomex.app.binding.ArticleItemBinding
import com.obnomex.app.binding.ArticleItemBinding2
import com.obnomex.app.h0.html.HtmlArticle
import com.obnomex.app.h0.html.ArticleType as HtmlArticleType
import com.obnomex.app.gui.LifecycleViewHolder
import com.obnomex.app.htmlreader.HtmlReaderViewModel
import com.obnomex.app.issue.ViewUtils
import com.obnomex.p4p.core.App

import de.zeit.print.android.R

/**
 * Diffing of submitted lists is delegated to HtmlReaderArticleDiffCallback; the one viewModel
 * passed in is shared by every holder for data lookups, cover loading, bookmarks and clicks.
 */
class HtmlReaderArticleAdapter(
    private val viewModel: HtmlReaderViewModel
) : ListAdapter<HtmlArticle, LifecycleViewHolder>(HtmlReaderArticleDiffCallback()) {

    /**
     * A safe cast, so when the item animator is not a SimpleItemAnimator nothing is changed.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        (recyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
    }

    /**
     * When the adapter is removed from the RecyclerView, each child view still laid out gets its
     * holder marked destroyed, so lifecycles do not stay open past the adapter. Only children
     * present at this moment are visited; views that are not LifecycleViewHolder are skipped.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        repeat(recyclerView.childCount) { index ->
            val view = recyclerView.getChildAt(index)
            val viewHolder = recyclerView.getChildViewHolder(view)
            if (viewHolder is LifecycleViewHolder) {
                viewHolder.markDestroyed()
            }
        }
    }

    /**
     * The returned layout id is the view type, so every id produced here must also appear in
     * onCreateViewHolder's when. For example articleS gives fragment_html_reader_article_type_s,
     * which becomes an ArticleSViewHolder; any type not listed falls back to the xl layout and
     * ArticleXlViewHolder. A null item makes the !! throw.
     */
    override fun getItemViewType(position: Int): Int {
        val element = getItem(position)!!
        return when (element.articleType) {
            HtmlArticleType.articleMain -> R.layout.fragment_html_reader_article_xl_main
            HtmlArticleType.articleXLSubheadline -> R.layout.fragment_html_reader_article_xl_subheadline
            HtmlArticleType.articleL -> R.layout.fragment_html_reader_article_l
            HtmlArticleType.articleM -> R.layout.fragment_html_reader_article_m
            HtmlArticleType.articleS -> R.layout.fragment_html_reader_article_type_s
            HtmlArticleType.articleRubrik -> R.layout.fragment_html_reader_article_type_rubrik
            HtmlArticleType.articleRubrikCentered -> R.layout.fragment_html_reader_article_type_rubrik_centered
            HtmlArticleType.header -> R.layout.fragment_html_reader_article_type_header
            else -> R.layout.fragment_html_reader_article_xl
        }
    }

    /**
     * attachToRoot is false because the RecyclerView adds the item view itself. An id not listed
     * gets a plain LifecycleViewHolder, which onBindViewHolder never fills.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LifecycleViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return when (viewType) {
            R.layout.fragment_html_reader_article_xl -> ArticleXlViewHolder(view)
            R.layout.fragment_html_reader_article_xl_main -> ArticleXlMainViewHolder(view)
            R.layout.fragment_html_reader_article_xl_subheadline -> ArticleXlSubheadlineViewHolder(
                view
            )

            R.layout.fragment_html_reader_article_l -> ArticleLViewHolder(view)
            R.layout.fragment_html_reader_article_m -> ArticleMViewHolder(view)
            R.layout.fragment_html_reader_article_type_s -> ArticleSViewHolder(view)
            R.layout.fragment_html_reader_article_type_rubrik -> ArticleRubrikViewHolder(view)
            R.layout.fragment_html_reader_article_type_rubrik_centered -> ArticleRubrikCenteredViewHolder(
                view
            )
            R.layout.fragment_html_reader_article_type_header -> ArticleHeaderViewHolder(view)
            else -> LifecycleViewHolder(view)
        }
    }

    /**
     * Detaching from the window ends the holder's lifecycle and attaching resumes it, so a
     * holder's lifecycle follows the item's visibility on screen and not its binding.
     */
    override fun onViewDetachedFromWindow(holder: LifecycleViewHolder) {
        holder.markDestroyed()
    }

    override fun onViewAttachedToWindow(holder: LifecycleViewHolder) {
        holder.markResumed()
    }

    /**
     * Holders that match none of the branches, such as ArticleHeaderViewHolder or the plain
     * fallback, receive no data and keep the content of their inflated layout.
     */
    override fun onBindViewHolder(holder: LifecycleViewHolder, position: Int) {
        val article = getItem(position)!!
        when (holder) {
            is ArticleXlViewHolder -> holder.bind(viewModel, article)
            is ArticleXlMainViewHolder -> holder.bind(viewModel, article)
            is ArticleXlSubheadlineViewHolder -> holder.bind(viewModel, article)
            is ArticleLViewHolder -> holder.bind(viewModel, article)
            is ArticleMViewHolder -> holder.bind(viewModel, article)
            is ArticleSViewHolder -> holder.bind(viewModel, article)
            is ArticleRubrikViewHolder -> holder.bind(viewModel, article)
            is ArticleRubrikCenteredViewHolder -> holder.bind(viewModel, article)
        }
    }

    /**
     * Has no bind method; the header layout is shown as inflated.
     */
    inner class ArticleHeaderViewHolder(view: View) : LifecycleViewHolder(view)

    inner class ArticleXlViewHolder(itemView: View) : LifecycleViewHolder(itemView) {
        /**
         * The binding is made once per holder and reused on every bind, so each bind must set or
         * hide every field a previous article may have filled.
         */
        private val binding = ArticleImageItemBinding.bind(itemView)

        fun bind(viewModel: HtmlReaderViewModel, item: HtmlArticle) {
            with(binding) {
                title.text = item.title
                // A null or empty subtitle hides the view; the text is still assigned, so null
                // clears the old text of a recycled view.
                subtitle.visibility =
                    if (item.subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
                subtitle.text = item.subtitle
                articleInfo.readTime.text = item.readTime
                (if (item.imagePath.isNullOrBlank()) View.GONE else View.VISIBLE).also {
                    articleImage.visibility = it
                }
                item.imagePath?.let { imagePath ->
                    (articleImage.layoutParams as ConstraintLayout.LayoutParams).apply {
                        // The ratio string is width:height, so imageWidth 1200 and imageHeight 800
                        // give "1200:800" and ConstraintLayout keeps the image at 3:2 whatever its
                        // width.
                        dimensionRatio = "${item.imageWidth}:${item.imageHeight}"
                    }

                    // The view model gets the target view, the path and the loading container, so
                    // it can handle the image and the loading indicator together.
                    viewModel.loadCover(
                        articleImage,
                        imagePath,
                        loadingContainer
                    )
                }

                with(articleInfo) {
                    // The container is hidden for a null or empty author; the text is only written
                    // when non-null, and a hidden container covers any stale text.
                    authorContainer.visibility =
                        if (item.author.isNullOrEmpty()) View.GONE else View.VISIBLE
                    item.author?.let {
                        author.text = it
                    }
                }
                with(bookmarkMark) {
                    // The activated state reflects whether the viewModel counts this article as
                    // bookmarked, so drawables keyed on that state show the right mark after
                    // recycling.
                    isActivated = viewModel.isBookmarked(item)
                    ViewUtils.expandTouchArea(this)
                    // A new listener is made on each bind so that it holds the article now shown,
                    // not one from an earlier binding of this recycled view.
                    setOnClickListener(BookmarkToggleListener8(this, viewModel, item))
                }

                // The null check short-circuits, so isAudioAvailable is only called with a
                // non-null id; without an id the audio badge is always hidden.
                articleInfo.audioContainer.isVisible =
                    item.interredId != null && viewModel.isAudioAvailable(item.interredId)
                // The whole card is the click target for opening the article.
                root.setOnClickListener(ArticleClickListener8(viewModel, item))
            }
        }
    }

    inner class ArticleXlMainViewHolder(itemView: View) : LifecycleViewHolder(itemView) {
        private val binding = ArticleCardBinding.bind(itemView)

        fun bind(viewModel: HtmlReaderViewModel, item: HtmlArticle) {
            with(binding) {
                // In this layout the title goes into the view named subtitle and the subtitle into
                // the view named header.
                subtitle.text = item.title
                header.visibility =
                    if (item.subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
                header.text = item.subtitle
                includedInfo.readTime.text = item.readTime
                (if (item.imagePath.isNullOrBlank()) View.GONE else View.VISIBLE).also {
                    itemImage.visibility = it
                }
                item.imagePath?.let { imagePath ->
                    (itemImage.layoutParams as ConstraintLayout.LayoutParams).apply {
                        dimensionRatio = "${item.imageWidth}:${item.imageHeight}"
                    }

                    viewModel.loadCover(
                        itemImage,
                        imagePath,
                        loadingContainer
                    )
                }

                with(includedInfo) {
                    authorContainer.visibility =
                        if (item.author.isNullOrEmpty()) View.GONE else View.VISIBLE
                    item.author?.let {
                        author.text = it
                    }
                }
                with(bookmarkMark) {
                    isActivated = viewModel.isBookmarked(item)
                    ViewUtils.expandTouchArea(this)
                    setOnClickListener(BookmarkToggleListener6(this, viewModel, item))
                }
                includedInfo.audioContainer.isVisible =
                    item.interredId != null && viewModel.isAudioAvailable(item.interredId)
                // Uses the same click handling as the other holders, with the listener class
                // paired to this layout.
                root.setOnClickListener(ArticleClickListener6(viewModel, item))
            }
        }
    }

    inner class ArticleXlSubheadlineViewHolder(itemView: View) : LifecycleViewHolder(itemView) {
        private val binding = ArticleInfoBinding2.bind(itemView)

        fun bind(viewModel: HtmlReaderViewModel, item: HtmlArticle) {
            with(binding) {
                // Blank headings are hidden; shown ones are upper-cased with Kotlin's
                // locale-invariant uppercase().
                heading.visibility =
                    if (item.heading.isNullOrBlank()) View.GONE else View.VISIBLE
                item.heading?.let {
                    heading.text = it.uppercase()
                }
                title.text = item.title
                subtitle.visibility =
                    if (item.subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
                subtitle.text = item.subtitle
                // This layout has no image, so only the text, author, bookmark and audio fields
                // are set.
                info.readTime.text = item.readTime
                with(info) {
                    authorContainer.visibility =
                        if (item.author.isNullOrEmpty()) View.GONE else View.VISIBLE
                    item.author?.let {
                        author.text = it
                    }
                }
                with(bookmarkMark) {
                    isActivated = viewModel.isBookmarked(item)
                    ViewUtils.expandTouchArea(this)
                    setOnClickListener(BookmarkToggleListener7(this, viewModel, item))
                }

                info.audioContainer.isVisible =
                    item.interredId != null && viewModel.isAudioAvailable(item.interredId)
                root.setOnClickListener(ArticleClickListener7(viewModel, item))
            }
        }
    }

    inner class ArticleLViewHolder(itemView: View) : LifecycleViewHolder(itemView) {
        private val binding = ArticleBookmarkItemBinding.bind(itemView)

        fun bind(viewModel: HtmlReaderViewModel, item: HtmlArticle) {
            with(binding) {
                itemTitle.text = item.title
                itemSubtitle.visibility =
                    if (item.subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
                itemSubtitle.text = item.subtitle
                // The info view names in this binding carry an article prefix, unlike the xl
                // bindings, but the fields they fill are the same.
                itemInfo.articleReadTime.text = item.readTime
                (if (item.imagePath.isNullOrBlank()) View.GONE else View.VISIBLE).also {
                    itemImage.visibility = it
                }
                item.imagePath?.let { imagePath ->
                    (itemImage.layoutParams as ConstraintLayout.LayoutParams).apply {
                        dimensionRatio = "${item.imageWidth}:${item.imageHeight}"
                    }

                    viewModel.loadCover(
                        itemImage,
                        imagePath,
                        loadingContainer
                    )
                }

                with(itemInfo) {
                    articleAuthorContainer.visibility =
                        if (item.author.isNullOrEmpty()) View.GONE else View.VISIBLE
                    item.author?.let {
                        articleAuthor.text = it
                    }
                }
                with(bookmarkMark) {
                    isActivated = viewModel.isBookmarked(item)
                    ViewUtils.expandTouchArea(this)
                    setOnClickListener(BookmarkToggleListener1(this, viewModel, item))
                }
                itemInfo.articleAudioContainer.isVisible =
                    item.interredId != null && viewModel.isAudioAvailable(item.interredId)
                root.setOnClickListener(ArticleClickListener1(viewModel, item))
            }
        }
    }

    inner class ArticleMViewHolder(itemView: View) : LifecycleViewHolder(itemView) {
        private val binding = ArticleItemBinding.bind(itemView)

        fun bind(viewModel: HtmlReaderViewModel, item: HtmlArticle) {
            with(binding) {
                articleItemTitle.text = item.title
                articleItemSubtitle.visibility =
                    if (item.subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
                articleItemSubtitle.text = item.subtitle
                articleItemInfo.articleReadTime.text = item.readTime
                (if (item.imagePath.isNullOrBlank() || App.getInstance().isImageHidingEnabled()) View.GONE else View.VISIBLE).also {
                    binding.articleItemImage.visibility = it
                    binding.articleItemImageSpace.visibility = it
                }
                item.imagePath?.let { imagePath ->
                    (articleItemImage.layoutParams as ConstraintLayout.LayoutParams).apply {
                        dimensionRatio = "${item.imageWidth}:${item.imageHeight}"
                    }

                    viewModel.loadCover(
                        articleItemImage,
                        imagePath,
                        loadingContainer
                    )
                }

                with(articleItemInfo) {
                    articleAuthorContainer.visibility =
                        if (item.author.isNullOrEmpty()) View.GONE else View.VISIBLE
                    item.author?.let {
                        articleAuthor.text = it
                    }
                }
                with(articleBookmarkMark) {
                    isActivated = viewModel.isBookmarked(item)
                    ViewUtils.expandTouchArea(this)
                    setOnClickListener(BookmarkToggleListener2(this, viewModel, item))
                }

                articleItemInfo.articleAudioContainer.isVisible =
                    item.interredId != null && viewModel.isAudioAvailable(item.interredId)
                root.setOnClickListener(ArticleClickListener2(viewModel, item))
            }
        }
    }

    inner class ArticleSViewHolder(itemView: View) : LifecycleViewHolder(itemView) {
        private val binding = ArticleItemBinding2.bind(itemView)

        /**
         * The small layout has no image; it shows title, read time, subtitle, author, bookmark and
         * audio only.
         */
        fun bind(viewModel: HtmlReaderViewModel, item: HtmlArticle) {
            with(binding) {
                title.text = item.title
                info.articleReadTime.text = item.readTime
                subtitle.visibility =
                    if (item.subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
                subtitle.text = item.subtitle

                with(bookmarkMark) {
                    isActivated = viewModel.isBookmarked(item)
                    ViewUtils.expandTouchArea(this)
                    setOnClickListener(BookmarkToggleListener5(this, viewModel, item))
                }
                with(info) {
                    articleAuthorContainer.visibility =
                        if (item.author.isNullOrEmpty()) View.GONE else View.VISIBLE
                    item.author?.let {
                        articleAuthor.text = it
                    }
                }

                info.articleAudioContainer.isVisible =
                    item.interredId != null && viewModel.isAudioAvailable(item.interredId)

                root.setOnClickListener(ArticleClickListener5(viewModel, item))
            }
        }
    }

    inner class ArticleRubrikViewHolder(itemView: View) : LifecycleViewHolder(itemView) {
        private val binding = ArticleBookmarkBinding.bind(itemView)

        fun bind(viewModel: HtmlReaderViewModel, item: HtmlArticle) {
            with(binding) {
                // Heading and title share one TextView, with the heading part tinted.
                applySubtitle(this@HtmlReaderArticleAdapter, item.heading, item.title, articleItemSubtitle)

                with(articleBookmarkMark) {
                    isActivated = viewModel.isBookmarked(item)
                    ViewUtils.expandTouchArea(this)
                    setOnClickListener(BookmarkToggleListener4(this, viewModel, item))
                }

                root.setOnClickListener(ArticleClickListener4(viewModel, item))
            }
        }
    }

    inner class ArticleRubrikCenteredViewHolder(itemView: View) : LifecycleViewHolder(itemView) {
        private val binding = ArticleBookmarkSubtitleBinding.bind(itemView)

        fun bind(viewModel: HtmlReaderViewModel, item: HtmlArticle) {
            with(binding) {
                // Same combined heading-and-title rendering as the plain rubrik layout, here into
                // the centered layout's binding.
                applySubtitle(this@HtmlReaderArticleAdapter, item.heading, item.title, articleItemSubtitle)

                with(articleBookmarkMark) {
                    isActivated = viewModel.isBookmarked(item)
                    ViewUtils.expandTouchArea(this)
                    setOnClickListener(BookmarkToggleListener3(this, viewModel, item))
                }

                root.setOnClickListener(ArticleClickListener3(viewModel, item))
            }
        }
    }

    /**
     * Holds the rendering shared by the two rubrik holders, so one method serves both layouts.
     */
    companion object {

        // Shows "subline subtitle" with the subline part tinted in the tertiary text color.
        fun applySubtitle(
            adapter: HtmlReaderArticleAdapter,
            subline: String?,
            subtitle: String?,
            textView: TextView
        ) {
            // Joins the parts with one space only when a subline exists. For example, subline
            // "News" and subtitle "Today" give "News Today", and the span below tints characters 0
            // to 4.
            val string = buildString {
                subline?.let {
                    append(it)
                    append(" ")
                }
                subtitle?.let {
                    append(it)
                }
            }.let { SpannableString(it) }
            // The color is resolved against the TextView's theme, so themed color resources follow
            // the current theme. For a null subline the span runs from 0 to 0 and tints nothing.
            string.setSpan(
                ForegroundColorSpan(
                    textView.resources.getColor(
                        R.color.appTextTertiaryColor,
                        textView.context.theme
                    )
                ),
                0,
                subline?.length ?: 0,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // The view is hidden only when both parts are null or empty. An empty but non-null
            // subline still adds the space, so the text is not empty.
            textView.visibility = if (string.isEmpty()) View.GONE else View.VISIBLE
            textView.text = string
        }

    }
}
