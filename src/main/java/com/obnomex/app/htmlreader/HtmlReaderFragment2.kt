/*
 * Shows a reader screen in which a ViewPager2 of ressort pages is paired with a tab layout under a
 * collapsing app bar, with a close button, a download toast and a two-step coachmark walkthrough.
 * onCreateView must run first, because it sets the lateinit binding and pagerAdapter and
 * subscribes to the view model's LiveData, some of it through helper observer objects built with
 * this fragment. App bar state changes flow into updateSystemBars, which sets the light status bar
 * flag and animates the close-button tint. The coachmark step is kept in a companion object, so
 * every instance shares it. savedUiVisibility keeps the first system UI flags it sees, and onPause
 * writes them back.
 */
package com.obnomex.app.htmlreader

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.widget.ViewPager2
import androidx.core.view.ViewCompat
import com.google.android.material.appbar.AppBarLayout
import com.obnomex.app.MainActivity
import com.obnomex.app.audio.list.AppBarState
import com.obnomex.app.audio.list.AppBarStateListener
import com.obnomex.app.binding.FragmentHtmlReaderBinding
import com.obnomex.app.h0.html.HtmlRessort
import com.obnomex.app.gui.InsetsAwareFragment
import com.obnomex.app.gui.coachmarks.CoachmarkLayout
import com.obnomex.app.issue.animateIn
import com.obnomex.app.issue.animateVisibility
import de.zeit.print.android.R

/**
 * Implements View.OnClickListener so the close button can register the fragment itself as its
 * listener.
 */
open class HtmlReaderFragment2: InsetsAwareFragment(), View.OnClickListener {
    /**
     * Set in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentHtmlReaderBinding
    lateinit var pagerAdapter: RessortPagerAdapter
    /**
     * Captured only once, in light mode, before the light status bar flag is added. It is never
     * cleared, so onPause always restores that first value.
     */
    private var savedUiVisibility: Int? = null
    /**
     * Holds the running close-button tint animation. It is paused and replaced each time a new
     * tint transition starts, so two animators never write the tint at once.
     */
    private var tintAnimator: ValueAnimator? = null

    /**
     * Lives in the companion object, so the walkthrough step is shared by all instances and
     * outlasts any single view or fragment in the process.
     */
    private companion object CoachStateHolder {
        const val INITIAL_VALUE = 0

        var coachState = CoachStep.IDLE

        /**
         * IDLE and COACH_1 both lead to the first coachmark, COACH_2 leads to the second, and
         * CLOSED leads to none.
         */
        enum class CoachStep {
            IDLE,
            COACH_1,
            COACH_2,
            CLOSED
        }
    }

    /**
     * Scoped to this fragment, so the view model survives view recreation but not removal of the
     * fragment.
     */
    val viewModel: HtmlReaderViewModel by viewModels()

    private val appBarListener = object: AppBarStateListener() {
        override fun onStateChanged(appBarLayout: AppBarLayout, state: AppBarState) {
            // Passes stateChanged = true so the tint animates even when the status bar flag is
            // already set.
            updateSystemBars(state, true)
        }
    }

    //Use a reference so we can remove it if necessary
    val layoutChangeListener by lazy {
        // Lazy, so every access yields the same instance; onCreateView relies on that to remove it
        // before re-adding.
        LayoutChangeListener(this)
    }

    /**
     * An inactive state does nothing. coachState is never set back to IDLE here, so once it is
     * CLOSED no coachmark reappears in this process.
     */
    fun onCoachStateChanged(isActive: Boolean) {
        if(isActive) {
            when(coachState) {
                CoachStateHolder.CoachStep.IDLE,
                CoachStateHolder.CoachStep.COACH_1 -> {
                    showFirstCoachmark()
                }
                CoachStateHolder.CoachStep.COACH_2 -> {
                    showSecondCoachmark()
                }
                else -> {}
            }
        }
    }

    /**
     * Returns true only when the host is MainActivity and the coachmark was requested. It is
     * anchored bottom-centre on the tab layout. Closing advances to COACH_2 and chains into the
     * second coachmark, while the previous action ends the walkthrough.
     */
    private fun showFirstCoachmark(): Boolean {
        return when(val activity = activity) {
            is MainActivity -> {
                val refView = binding.tabLayout
                activity.showCoachmark(R.layout.coachmark_reader_1, refView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
                    object : CoachmarkLayout.StepCallback {
                        override fun onNext(): Boolean {
                            return false
                        }

                        override fun onPrevious(): Boolean {
                            viewModel.resetCoachMode()
                            coachState = CoachStateHolder.CoachStep.CLOSED

                            return false
                        }

                        override fun onClose(): Boolean {
                            coachState = CoachStateHolder.CoachStep.COACH_2

                            return showSecondCoachmark()
                        }
                    })

                true
            }
            else -> {
                false
            }
        }
    }

    /**
     * Anchored bottom-right on the tab layout. The next action steps back to COACH_1 and reopens
     * the first coachmark; both previous and close end the walkthrough and reset coach mode in the
     * view model.
     */
    private fun showSecondCoachmark(): Boolean {
        return when(val activity = activity) {
            is MainActivity -> {
                val refView = binding.tabLayout
                activity.showCoachmark(R.layout.coachmark_reader_2, refView, Gravity.BOTTOM or Gravity.RIGHT,
                    object : CoachmarkLayout.StepCallback {
                        override fun onNext(): Boolean {
                            coachState = CoachStateHolder.CoachStep.COACH_1

                            return showFirstCoachmark()
                        }

                        override fun onPrevious(): Boolean {
                            viewModel.resetCoachMode()
                            coachState = CoachStateHolder.CoachStep.CLOSED

                            return false
                        }

                        override fun onClose(): Boolean {
                            viewModel.resetCoachMode()
                            coachState = CoachStateHolder.CoachStep.CLOSED

                            return false
                        }
                    })

                true
            }
            else -> {
                false
            }
        }
    }

    /**
     * Converts a page id to an adapter position and jumps there with no smooth scroll.
     */
    fun scrollToPage(pageNumber: Long) {
        val index = pagerAdapter.findPositionForId(pageNumber)

        binding.htmlContent.setCurrentItem(index, false)
    }

    /**
     * Does nothing in dark mode. In light mode it adds the light status bar flag and animates the
     * close-button tint over 300 ms when the flag was just added or the app bar state changed. For
     * example, the call from onCreateView animates because the flag starts missing, while a later
     * onConfigurationChanged call does not, unless onPause has restored flags without it.
     */
    private fun updateSystemBars(state: AppBarState, stateChanged: Boolean = false) {
        with(resources) {
            // Only UI_MODE_NIGHT_YES counts as dark; NO and UNDEFINED both take the light path.
            val isDarkMode = (configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

            activity?.window?.decorView?.let { decorView ->
                if(!isDarkMode) {
                    val currentVisibility = decorView.systemUiVisibility

                    // Keeping only the first value means onPause restores the flags from before
                    // this fragment changed them, not the modified ones.
                    if(savedUiVisibility == null) {
                        savedUiVisibility = currentVisibility
                    }

                    val newVisibility = currentVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

                    // The light status bar flag is only written when it is missing. The tint
                    // animates when the flag is added or the app bar changes state.
                    if(currentVisibility != newVisibility) {
                        activity?.window?.decorView?.systemUiVisibility = newVisibility
                    }

                    if(currentVisibility != newVisibility || stateChanged) {

                        if (state == AppBarState.COLLAPSED) {
                            // pause() does not fire onAnimationEnd, so the replaced animator never
                            // swaps the button background.
                            tintAnimator?.pause()

                            tintAnimator = ValueAnimator.ofArgb(
                                getColor(R.color.readerCloseButtonTint),
                                getColor(R.color.readerCloseButtonTintCollapsed)
                            )

                            tintAnimator?.addUpdateListener(AnimationUpdateListener(this@HtmlReaderFragment2))

                            tintAnimator?.addListener(object : Animator.AnimatorListener {
                                override fun onAnimationStart(animation: Animator) {

                                }

                                override fun onAnimationCancel(animation: Animator) {

                                }

                                override fun onAnimationRepeat(animation: Animator) {

                                }

                                override fun onAnimationEnd(animation: Animator) {
                                    // The collapsed background is applied only after the tint
                                    // finishes.
                                    binding.closeButton.setBackgroundResource(R.drawable.circle_icon_background)
                                }

                            })

                            tintAnimator?.duration = 300L
                            tintAnimator?.start()
                        } else {
                            // Any state other than COLLAPSED runs the reverse transition and ends
                            // on the artwork background.
                            val fromColor = getColor(R.color.readerCloseButtonTintCollapsed)
                            val toColor = getColor(R.color.readerCloseButtonTint)

                            tintAnimator?.pause()

                            tintAnimator = ValueAnimator.ofArgb(
                                fromColor,
                                toColor
                            )

                            tintAnimator?.addUpdateListener(AnimationUpdateListener2(this@HtmlReaderFragment2))

                            tintAnimator?.addListener(object : Animator.AnimatorListener {
                                override fun onAnimationStart(animation: Animator) {

                                }

                                override fun onAnimationCancel(animation: Animator) {

                                }

                                override fun onAnimationRepeat(animation: Animator) {

                                }

                                override fun onAnimationEnd(animation: Animator) {
                                    binding.closeButton.setBackgroundResource(R.drawable.circle_icon_background_artwork)

                                }
                            })

                            tintAnimator?.duration = 300L
                            tintAnimator?.start()
                        }
                    }
                }
            }
        }
    }

    /**
     * Only the close button is handled; it pops this screen with navigateUp.
     */
    override fun onClick(v: View?) {
        when(v) {
            binding.closeButton -> {
                findNavController().navigateUp()
            }
            else -> {}
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // stateChanged stays false, so this call re-checks night mode but animates only if the
        // flag is missing.
        updateSystemBars(appBarListener.state)
    }

    /**
     * The adapter is assigned before ressortList is observed, so pagerAdapter is initialized
     * before any list is delivered. The appbar listener is attached before updateSystemBars reads
     * its state.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentHtmlReaderBinding.inflate(inflater, container, false)

        binding.closeButton.setOnClickListener(this)

        binding.closeButton.animateIn()

        viewModel.loadingInProgress.observe(viewLifecycleOwner, VisibilityObserver(this))

        viewModel.mainArticleImagePath.observe(viewLifecycleOwner, StringObserver(this))

        binding.htmlContentAppbar.addOnOffsetChangedListener(appBarListener)

        updateSystemBars(appBarListener.state)

        //Create pagerAdapter
        pagerAdapter = RessortPagerAdapter(this)

        binding.htmlContent.adapter = pagerAdapter

        binding.tabLayout.setUpWithViewPager(binding.htmlContent)

        viewModel.ressortList.observe(viewLifecycleOwner, ListObserver(this))

        binding.htmlContent.registerOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Looks up the ressort using the decimal string of the page's item id, and starts
                // its download only if one is found.
                val pageRessort = viewModel.findRessortByName(pagerAdapter.getItemId(position).toString())

                pageRessort?.let {
                    viewModel.downloadRessortIssue(it)
                }
            }
        })

        viewModel.pageByPageDownloadProgress.observe(viewLifecycleOwner, Observer {
            // Maps percent to a shrinking bar, with null treated as 0. For example, 25 gives
            // scaleX 0.75 and 100 gives 0.
            binding.ppdProgressBar.scaleX = 1f - ((it ?: 0).toFloat() / 100f)
        })

        viewModel.toastState.observe(viewLifecycleOwner, Observer {
            // On Downloaded, the toast slides up from its content height over 500 ms. The progress
            // bar's max then animates from 100 to 0 over mainArticleDuration ms, or 5000 ms if
            // that is not positive. When it reaches 0, the toast slides out and toastClicked is
            // reported.
            if(it == HtmlReaderViewModel.ToastState.Downloaded) {
                fun runToastAnimation() {
                    binding.toast.translationY = binding.restoreBookmarkToastContent.measuredHeight.toFloat()
                    binding.toast.animateVisibility(true)

                    binding.toast.animate()
                        .translationY(0f)
                        .setDuration(500L)
                        .start()

                    val mainArticleDuration = viewModel.mainArticleDuration
                    val animatorDuration = when {
                        mainArticleDuration > 0 -> {
                            mainArticleDuration.toLong()
                        }
                        else -> {
                            5000L
                        }
                    }

                    fun hideAnimatedToast() {
                        binding.toast.animate()
                            .translationY(binding.restoreBookmarkToastContent.measuredHeight.toFloat())
                            .setDuration(500L)
                            .withEndAction {
                                binding.toast.animateVisibility(false)
                                viewModel.toastClicked()
                            }
                            .start()
                    }

                    val animator = ObjectAnimator.ofInt(binding.ppdProgressBar, "max", 100, 0)
                        .apply {
                            duration = animatorDuration

                            addUpdateListener {
                                if(it.animatedValue == 0) {
                                    hideAnimatedToast()
                                }
                            }
                        }

                    // Resets max to 100 so each run starts from a full bar.
                    binding.ppdProgressBar.max = 100

                    animator.run {
                        start()
                    }
                }

                // Without a measured content height the slide distance would be 0, so the toast is
                // not animated here.
                if(binding.restoreBookmarkToastContent.measuredHeight > 0) {
                    runToastAnimation()
                }
            } else {
                // Other states slide a visible toast out without calling toastClicked.
                if(binding.toast.visibility == View.VISIBLE) {
                    binding.toast.animate()
                        .translationY(binding.restoreBookmarkToastContent.measuredHeight.toFloat())
                        .setDuration(500L)
                        .withEndAction {
                            binding.toast.animateVisibility(false)
                        }
                        .start()
                }
            }
        })

        // Removing before adding keeps the shared lazy listener from being registered twice on
        // repeated onCreateView calls.
        if(binding.restoreBookmarkToastContent.measuredHeight == 0) {
            binding.root.removeOnLayoutChangeListener(layoutChangeListener)
            binding.root.addOnLayoutChangeListener(layoutChangeListener)
        }

        binding.toastButton.setOnClickListener(ClickListener(this))

        //React on coachmark state
        viewModel.coachmarkActive.observe(viewLifecycleOwner, BooleanObserver(this))

        //Observe init main article and select correct initial ressort if present
        viewModel.mainArticle.observe(viewLifecycleOwner, Observer { mainArticle ->
            mainArticle?.let { article ->
                //Does the article belong to a ressort? Then switch to the ressort
                viewModel.findRessortContaining(article)?.let { ressort ->
                    ressort.pageNumber?.toLongOrNull()?.let { pageNumber ->
                        binding.htmlContent.post(ScrollToPageRunnable(this, pageNumber))
                    }
                }
            }
        })

        return binding.root
    }

    fun onLoadingChanged(it: Boolean?) {
            // null hides the loader just like true does not; only an explicit false prepares coach
            // mode and restores navigation.
            binding.loadingContainer.animateVisibility(it == true)

            if(it == false) {
                viewModel.prepareCoachMode()
                viewModel.restoreInitialNavigation()
            }
    }

    fun onHeaderImageChanged(path: String?) {
            // The path is not used; the insets listener is cleared and a fresh insets pass is
            // requested after the bars are re-evaluated.
            binding.htmlContentAppbar.setOnApplyWindowInsetsListener(null)

            updateSystemBars(appBarListener.state)

            ViewCompat.requestApplyInsets(binding.htmlContentAppbar)
    }

    fun onPagesLoaded(it: List<HtmlRessort>) {
            // The selection is posted so it runs after the pager has taken the new list. It is
            // skipped when no ressort is selected or its pageNumber is not numeric.
            pagerAdapter.setRessorts(it)

            viewModel.selectedRessort.value?.pageNumber?.toLongOrNull()?.let { pageNumber ->
                binding.htmlContent.post(PageSelectRunnable(this, pageNumber))
            }
    }

    fun applyTint(animator: ValueAnimator) {
                                // The cast to Int holds for ofArgb animators; any other value type
                                // throws ClassCastException.
                                binding.closeButton.drawable.setTint(animator.animatedValue as Int)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()

        // Null when only dark mode was seen, in which case nothing is restored.
        savedUiVisibility?.let {
            activity?.window?.decorView?.systemUiVisibility = it
        }
    }

    override fun onResume() {
        super.onResume()

        // Only requests insets; the status bar flag removed in onPause is not re-added until
        // updateSystemBars runs again.
        ViewCompat.requestApplyInsets(binding.root)
    }
}
