/*
 * Binds TodayArticleModel items to one of three row layouts in a RecyclerView list, choosing the
 * layout from the multiColumn flag and the row's position. getItemViewType maps a position to a
 * type, onCreateViewHolder inflates the matching binding, and onBindViewHolder passes the item and
 * the shared TodayViewModel to the holder's bind. Each holder fills heading, title, subtitle, read
 * time, author and image from the model, and asks the view model whether audio exists and to load
 * the cover.
 */
package com.obnomex.app.today

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.obnomex.app.binding.ArticleItemRightBinding
import com.obnomex.app.binding.TodayArticleItemBinding
import com.obnomex.app.binding.TodayArticleLeftBinding
import com.obnomex.app.today2.TodayArticleModel

class TodayArticleAdapter(
  private val viewModel: TodayViewModel,
  private val multiColumn: Boolean,
) : ListAdapter<TodayArticleModel, TodayArticleAdapter.ArticleHolder>(IssueDiffCallback()) {

  /**
   * Single column always gives type 1; with multiColumn, even positions give type 2 and odd ones
   * type 3, so positions 0, 1, 2 yield 2, 3, 2.
   */
  override fun getItemViewType(position: Int): Int =
    if (!multiColumn) 1 else when (position % 2 == 0) {
      false -> 3
      true -> 2
    }

  override fun onBindViewHolder(holder: ArticleHolder, position: Int) {
    val model = getItem(position)
    holder.bind(viewModel, model)
  }

  /**
   * Types 2 and 3 get their own layouts; type 1 and any other value fall through to the plain
   * layout.
   */
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArticleHolder {
    return when (viewType) {
      2 -> ImageArticleHolder(
        TodayArticleLeftBinding.inflate(
          LayoutInflater.from(parent.context), parent, false
        )
      )
      3 -> FeatureArticleHolder(
        ArticleItemRightBinding.inflate(
          LayoutInflater.from(parent.context), parent, false
        )
      )
      else -> PlainArticleHolder(
        TodayArticleItemBinding.inflate(
          LayoutInflater.from(parent.context), parent, false
        )
      )
    }
  }

  /**
   * Common base so the adapter binds any of the three layouts through one call without knowing
   * which holder it holds.
   */
  abstract class ArticleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(viewModel: TodayViewModel, model: TodayArticleModel)
  }

  class PlainArticleHolder(private val binding: TodayArticleItemBinding) :
    ArticleHolder(binding.rootView) {

    override fun bind(viewModel: TodayViewModel, model: TodayArticleModel) {
      // The heading falls back to ressort when heading is null or empty, and the view is hidden
      // when both are empty. Visibility is set in both branches because a recycled holder keeps
      // whatever state the previous item left on it.
      val heading = model.heading.takeUnless { it.isNullOrEmpty() } ?: model.ressort
      if (heading.isNullOrEmpty()) {
        binding.headingText.visibility = View.GONE
      } else {
        binding.headingText.visibility = View.VISIBLE
        binding.headingText.text = heading
      }
      binding.titleText.text = model.title
      binding.subtitleText.text = model.subtitle
      binding.info.articleReadTime.text = model.readTime
      // The audio container shows only when the model has an interredId and the view model reports
      // audio for that id.
      if (model.interredId != null && viewModel.hasAudio(model.interredId!!)) {
        binding.info.articleAudioContainer.visibility = View.VISIBLE
      } else {
        binding.info.articleAudioContainer.visibility = View.GONE
      }
      if (!model.author.isNullOrEmpty()) {
        binding.info.articleAuthorContainer.visibility = View.VISIBLE
        binding.info.articleAuthor.text = model.author
      } else {
        binding.info.articleAuthorContainer.visibility = View.GONE
      }

      // The aspect ratio comes from the model, e.g. imageWidth 1200 and imageHeight 800 give
      // "1200:800". The cast requires the image to sit inside a ConstraintLayout, otherwise it
      // throws ClassCastException.
      if (model.imagePath != null) {
        (binding.image.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio =
          "${model.imageWidth}:${model.imageHeight}"
        viewModel.loadCover(binding.image, model.imagePath!!)
      }
      binding.rootView.setOnClickListener(TodayArticleSelectListener(viewModel, model))
    }

  }

  class ImageArticleHolder(private val binding: TodayArticleLeftBinding) :
    ArticleHolder(binding.root) {

    /**
     * Same filling rules as PlainArticleHolder, applied to the TodayArticleLeftBinding views used
     * for type 2.
     */
    override fun bind(viewModel: TodayViewModel, model: TodayArticleModel) {
      val heading = model.heading.takeUnless { it.isNullOrEmpty() } ?: model.ressort
      if (heading.isNullOrEmpty()) {
        binding.headingText.visibility = View.GONE
      } else {
        binding.headingText.visibility = View.VISIBLE
        binding.headingText.text = heading
      }
      binding.titleText.text = model.title
      binding.subtitleText.text = model.subtitle
      binding.readTimeText.text = model.readTime

      if (model.interredId != null && viewModel.hasAudio(model.interredId!!)) {
        binding.audioContainer.visibility = View.VISIBLE
      } else {
        binding.audioContainer.visibility = View.GONE
      }

      if (!model.author.isNullOrEmpty()) {
        binding.authorContainer.visibility = View.VISIBLE
        binding.authorText.text = model.author
      } else {
        binding.authorContainer.visibility = View.GONE
      }

      if (model.imagePath != null) {
        (binding.image.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio =
          "${model.imageWidth}:${model.imageHeight}"
        viewModel.loadCover(binding.image, model.imagePath!!)
      }
      binding.root.setOnClickListener(TodayArticleClickListener(viewModel, model))
    }

  }

  class FeatureArticleHolder(private val binding: ArticleItemRightBinding) :
    ArticleHolder(binding.root) {

    /**
     * Same filling rules again, for the ArticleItemRightBinding views used at odd positions in
     * multi-column mode.
     */
    override fun bind(viewModel: TodayViewModel, model: TodayArticleModel) {
      val heading = model.heading.takeUnless { it.isNullOrEmpty() } ?: model.ressort
      if (heading.isNullOrEmpty()) {
        binding.articleItemHeading.visibility = View.GONE
      } else {
        binding.articleItemHeading.visibility = View.VISIBLE
        binding.articleItemHeading.text = heading
      }
      binding.articleItemTitle.text = model.title
      binding.articleItemSubtitle.text = model.subtitle
      binding.articleReadTime.text = model.readTime

      if (model.interredId != null && viewModel.hasAudio(model.interredId!!)) {
        binding.articleAudioContainer.visibility = View.VISIBLE
      } else {
        binding.articleAudioContainer.visibility = View.GONE
      }

      if (!model.author.isNullOrEmpty()) {
        binding.articleAuthorContainer.visibility = View.VISIBLE
        binding.articleAuthor.text = model.author
      } else {
        binding.articleAuthorContainer.visibility = View.GONE
      }

      if (model.imagePath != null) {
        (binding.articleItemImage.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio =
          "${model.imageWidth}:${model.imageHeight}"
        viewModel.loadCover(binding.articleItemImage, model.imagePath!!)
      }
      binding.root.setOnClickListener(TodayArticleTapListener(viewModel, model))
    }

  }

}
