/*
 * Drives a swipeable article reader: a pager shows the view model's articles, and the app bar
 * above it changes background opacity, position and icon opacity as loading, progress and offset
 * values arrive. onCreateView builds the binding and adapter first and then registers LiveData
 * observers tied to the view lifecycle, so the other methods rely on both being set. Animator
 * slots live in Ref holders created once per view, so the observers and the handler methods can
 * replace or cancel the same animator. Before starting an animation in one direction, the handlers
 * cancel and clear the animator for the opposite direction.
 */
package com.obnomex.app.today.todayarticlereader

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.obnomex.app.binding.ArticleReaderBinding2
import com.obnomex.app.issue.ViewUtils
import de.zeit.print.android.R
import kotlin.jvm.internal.Ref

class TodayArticleReaderFragment : ReaderFragmentBase() {
    internal val viewModel by viewModels<TodayArticleReaderViewModel>()

    /**
     * Both are lateinit and set only in onCreateView, so using them before the view exists throws.
     */
    internal lateinit var binding : ArticleReaderBinding2
    internal lateinit var adapter : TodayArticleReaderAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ArticleReaderBinding2.inflate(inflater, container, false)

        ViewUtils.scaleFlingVelocity(binding.pager)
        // Keeps one neighbouring page alive on each side, so a swipe shows an article that is
        // already laid out.
        binding.pager.offscreenPageLimit = 1
        binding.closeButton.setOnClickListener(::onCloseClicked)

        adapter = TodayArticleReaderAdapter(viewModel)
        binding.pager.adapter = adapter

        // Registered after pager.adapter is set, because onArticlesChanged calls submitList on the
        // adapter and reads its currentList.
        viewModel.getArticles().observe(viewLifecycleOwner, this::onArticlesChanged)
        binding.pager.registerOnPageChangeCallback(TodayArticlePageChangeCallback(this))

        viewModel.getArticleLabel().observe(viewLifecycleOwner, this::onTitleChanged)

        // ReaderFlagObserver and ReaderResultObserver both receive these same two holders, so they
        // see and replace the same two background animators.
        val transparentBackgroundAnimator = Ref.ObjectRef<ValueAnimator?>()
        val nonTransparentBackgroundAnimator = Ref.ObjectRef<ValueAnimator?>()
        viewModel.isLoading().observe(viewLifecycleOwner, ReaderFlagObserver(this, transparentBackgroundAnimator, nonTransparentBackgroundAnimator))

        viewModel.getProgress().observe(viewLifecycleOwner, ReaderCountObserver(this))

        // lastScrollY starts at 0, which onScrollYChanged treats as having no earlier offset.
        val lastScrollY = Ref.IntRef()
        val expandAnimator2 = Ref.ObjectRef<ValueAnimator?>()
        val reduceAnimator2 = Ref.ObjectRef<ValueAnimator?>()
        viewModel.getOffset().observe(viewLifecycleOwner, ReaderResultObserver(this, transparentBackgroundAnimator,
            nonTransparentBackgroundAnimator, expandAnimator2, reduceAnimator2, lastScrollY))

        binding.issuesToastButton.setOnClickListener {
            viewModel.jumpToIssue()
        }

        return binding.root
    }

    /**
     * Fades the app bar background to opaque while loading and to transparent after loading ends.
     * The animator for the opposite direction is paused, cancelled and cleared first. If an
     * animator for the requested direction is already running, the call returns, so a repeated
     * flag does not restart the fade. The new fade starts from the current alpha, so 100 animates
     * to 255 without jumping to 0. Nothing happens when the alpha already equals the target.
     */
    fun onProgressVisibilityChanged(transparentBackgroundAnimator: Ref.ObjectRef<ValueAnimator?>,
            nonTransparentBackgroundAnimator: Ref.ObjectRef<ValueAnimator?>, loading: Boolean) {
        ViewUtils.setVisible(binding.progressBar, loading)

        if (loading) {
            if(binding.appBar.background.alpha != 255) {
                transparentBackgroundAnimator.element?.pause()
                transparentBackgroundAnimator.element?.cancel()
                transparentBackgroundAnimator.element = null

                if(nonTransparentBackgroundAnimator.element?.isRunning == true) return

                nonTransparentBackgroundAnimator.element = ValueAnimator.ofInt(binding.appBar.background.alpha, 255)

                nonTransparentBackgroundAnimator.element?.addUpdateListener {
                    tintBackgroundOnUpdate(it)
                }

                nonTransparentBackgroundAnimator.element?.start()
            }
        } else {
            // Expands the bar at once, without animation, before the background fade starts.
            binding.appBar.setExpanded(true, false)

            if(binding.appBar.background.alpha != 0) {
                nonTransparentBackgroundAnimator.element?.pause()
                nonTransparentBackgroundAnimator.element?.cancel()
                nonTransparentBackgroundAnimator.element = null

                if(transparentBackgroundAnimator.element?.isRunning == true) return

                transparentBackgroundAnimator.element = ValueAnimator.ofInt(binding.appBar.background.alpha, 0)

                transparentBackgroundAnimator.element?.addUpdateListener {
                    tintBackgroundOnFade(it)
                }

                transparentBackgroundAnimator.element?.start()
            }
        }
    }

    /**
     * A non-zero offset makes the background opaque and moves the bar by direction; a zero offset
     * makes it transparent and slides the bar back to translationY 0. After a 0, the next non-zero
     * offset is only recorded. For 0, 40, 80, 60, the 40 changes nothing visible. The 80 hides the
     * bar, since 40 is not greater than 80. The 60 brings it back.
     */
    fun onScrollYChanged(transparentBackgroundAnimator: Ref.ObjectRef<ValueAnimator?>,
            nonTransparentBackgroundAnimator: Ref.ObjectRef<ValueAnimator?>, expandAnimator2: Ref.ObjectRef<ValueAnimator?>,
            reduceAnimator2: Ref.ObjectRef<ValueAnimator?>, lastScrollY: Ref.IntRef, offset: Int) {
        if(offset != 0) {
            if (lastScrollY.element != 0) {
                if (binding.appBar.background.alpha != 255) {
                    transparentBackgroundAnimator.element?.pause()
                    transparentBackgroundAnimator.element?.cancel()
                    transparentBackgroundAnimator.element = null

                    // Unlike onProgressVisibilityChanged, this skips only the start, so the
                    // direction check below still runs.
                    if(nonTransparentBackgroundAnimator.element?.isRunning != true) {
                        nonTransparentBackgroundAnimator.element = ValueAnimator.ofInt(binding.appBar.background.alpha, 255)

                        nonTransparentBackgroundAnimator.element?.addUpdateListener {
                            tintBackgroundOnTransition(it)
                        }

                        nonTransparentBackgroundAnimator.element?.start()
                    }
                }

                // Scrolling up brings the top bar back, scrolling down moves offset out of view
                if (lastScrollY.element > offset) {
                    expandAnimator2.element?.pause()
                    expandAnimator2.element?.cancel()
                    expandAnimator2.element = null

                    // The animator stays non-null after offset finishes and is only cleared when
                    // the direction flips. Repeated offsets in the same direction therefore
                    // never restart offset.
                    if (reduceAnimator2.element == null) {
                        val startingPosition = binding.appBar.translationY
                        val startingCloseOpacity = binding.closeButton.alpha

                        reduceAnimator2.element = ValueAnimator.ofFloat(binding.appBar.translationY, 0f)

                        reduceAnimator2.element?.addUpdateListener {
                            updateHeaderFade(startingPosition, startingCloseOpacity, it)
                        }

                        reduceAnimator2.element?.start()
                    }
                } else {
                    reduceAnimator2.element?.pause()
                    reduceAnimator2.element?.cancel()
                    reduceAnimator2.element = null

                    // Same rule as above: expandAnimator2 stays set until a move in the other
                    // direction clears it.
                    if (expandAnimator2.element == null) {
                        val startingPosition = binding.appBar.translationY
                        val topbarHeight = binding.topbar.height.toFloat()

                        // The bar moves up by exactly the top bar height, as measured when this
                        // animation starts.
                        expandAnimator2.element = ValueAnimator.ofFloat(binding.appBar.translationY, -binding.topbar.height.toFloat())

                        expandAnimator2.element?.addUpdateListener {
                            updateCollapseProgress(startingPosition, topbarHeight, it)
                        }

                        expandAnimator2.element?.start()
                    }
                }
            }
        } else {
            // Offset 0 fades the background out with the same cancel-then-start rule, without
            // returning early.
            if(binding.appBar.background.alpha != 0) {
                nonTransparentBackgroundAnimator.element?.pause()
                nonTransparentBackgroundAnimator.element?.cancel()
                nonTransparentBackgroundAnimator.element = null

                if(transparentBackgroundAnimator.element?.isRunning != true) {
                    transparentBackgroundAnimator.element = ValueAnimator.ofInt(binding.appBar.background.alpha, 0)

                    transparentBackgroundAnimator.element?.addUpdateListener {
                        tintBackgroundOnUpdateAlternative(it)
                    }

                    transparentBackgroundAnimator.element?.start()
                }
            }

            // The bar is slid back only if it was moved.
            if (binding.appBar.translationY != 0f) {
                expandAnimator2.element?.pause()
                expandAnimator2.element?.cancel()
                expandAnimator2.element = null

                if (reduceAnimator2.element == null) {
                    val startingPosition = binding.appBar.translationY
                    val startingCloseOpacity = binding.closeButton.alpha

                    reduceAnimator2.element = ValueAnimator.ofFloat(binding.appBar.translationY, 0f)

                    reduceAnimator2.element?.addUpdateListener {
                        updateHeaderFade(startingPosition, startingCloseOpacity, it)
                    }

                    reduceAnimator2.element?.start()
                }
            }
        }

        // This stores the offset for the next direction check.
        lastScrollY.element = offset
    }

    /**
     * Navigates up first, then records the close in the view model.
     */
    fun onCloseClicked(view : View) {
        findNavController().navigateUp()
        viewModel.trackClose()
    }

    fun onArticlesChanged(list : List<TodayArticleReaderViewModel.ArticleContentItem>?) {
        // A null list keeps the adapter's current items, but the selected article is still
        // re-applied.
        // After a new list is committed, the pager jumps to the selected article without
        // animation. indexOf gives -1 when that article is not in the list.
        val selectArticle = Runnable {
            viewModel.getSelectedArticle().value?.let {
                // Matches by equality against the items the adapter now holds.
                val index = adapter.currentList.indexOf(it)

                binding.pager.setCurrentItem(index, false)
            }
        }

        // The commit callback runs selectArticle only after the new list is applied, so
        // currentList already holds the new items when the index is looked up.
        if (list != null) {
            adapter.submitList(list, selectArticle)
        } else {
            selectArticle.run()
        }
    }

    /**
     * Shows the issues toast when the view model reports an issue for this progress value, and
     * puts the same value on the progress bar.
     */
    fun onIssuesToastChanged(progress: Int) {
        ViewUtils.setVisible(binding.issuesToast, viewModel.isIssueAvailableFor(progress))
        binding.progressBar.progress = progress
    }

    /**
     * A null title leaves the page count text empty.
     */
    fun onTitleChanged(title : String?) {
        binding.pageCount.text = title
    }

    /**
     * Replaces only the alpha of appBackground with the animated Int, so 128 gives that colour at
     * about half opacity. This one serves the loading fade; tintBackgroundOnFade,
     * tintBackgroundOnTransition and tintBackgroundOnUpdateAlternative do the same for the end of
     * loading, non-zero offsets and offset 0.
     */
    fun tintBackgroundOnUpdate(valueAnimator: ValueAnimator) {
        val startColor = resources.getColor(R.color.appBackground)
        val targetAlpha = valueAnimator.animatedValue as Int
        val color = ColorUtils.setAlphaComponent(startColor, targetAlpha)

        binding.appBar.setBackgroundColor(color)
    }

    fun tintBackgroundOnUpdateAlternative(valueAnimator: ValueAnimator) {
        val startColor = resources.getColor(R.color.appBackground)
        val targetAlpha = valueAnimator.animatedValue as Int
        val color = ColorUtils.setAlphaComponent(startColor, targetAlpha)

        binding.appBar.setBackgroundColor(color)
    }

    fun tintBackgroundOnFade(valueAnimator: ValueAnimator) {
        val startColor = resources.getColor(R.color.appBackground)
        val targetAlpha = valueAnimator.animatedValue as Int
        val color = ColorUtils.setAlphaComponent(startColor, targetAlpha)

        binding.appBar.setBackgroundColor(color)
    }

    fun tintBackgroundOnTransition(valueAnimator: ValueAnimator) {
        val startColor = resources.getColor(R.color.appBackground)
        val targetAlpha = valueAnimator.animatedValue as Int
        val color = ColorUtils.setAlphaComponent(startColor, targetAlpha)

        binding.appBar.setBackgroundColor(color)
    }

    /**
     * Moves the bar by the animated value and raises icon alpha as the bar nears 0, using 1 -
     * value / startingPosition. Starting from -100, a value of -50 gives 0.5 and 0 gives 1. Alpha
     * never drops below the close button's opacity at the start, and all three views get the same
     * value.
     */
    private fun updateHeaderFade(startingPosition: Float, startingCloseOpacity: Float, valueAnimator: ValueAnimator) {
        binding.appBar.translationY = valueAnimator.animatedValue as Float
        val iconAlpha = 1 - (valueAnimator.animatedValue as Float) * (1 / startingPosition)

        binding.closeButton.alpha = if(iconAlpha > startingCloseOpacity) iconAlpha else startingCloseOpacity
        binding.pageCount.alpha = if(iconAlpha > startingCloseOpacity) iconAlpha else startingCloseOpacity
        binding.ressortNameContainer.alpha = if(iconAlpha > startingCloseOpacity) iconAlpha else startingCloseOpacity
    }

    /**
     * Moves the bar up and fades the icons by distance travelled, using 1 - (-value) /
     * (startingPosition + topbarHeight). Starting at 0 with a 120 px bar, -60 gives alpha 0.5 and
     * -120 gives 0.
     */
    private fun updateCollapseProgress(startingPosition: Float, topbarHeight: Float, valueAnimator: ValueAnimator) {
        binding.appBar.translationY = valueAnimator.animatedValue as Float
        val fadeFactor = 1 / (startingPosition + topbarHeight)

        binding.closeButton.alpha = 1 - -(valueAnimator.animatedValue as Float) * fadeFactor
        binding.pageCount.alpha = 1 - -(valueAnimator.animatedValue as Float) * fadeFactor
        binding.ressortNameContainer.alpha = 1 - fadeFactor * -(valueAnimator.animatedValue as Float)
    }
}
