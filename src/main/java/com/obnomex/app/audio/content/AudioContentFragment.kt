/*
 * Shows an audio content screen with a header (cover, artwork, title), a track list, a download
 * control and coachmarks, fed by LiveData from AudioContentViewModel. onCreateView inflates the
 * binding, registers observers that are handed this fragment, and wires up the app bar listener,
 * adapter and list decoration; public callbacks such as onDownloadStateChanged, onArtworkChanged
 * and onCoachmarkActiveChanged push new values into the views. updateSystemUiVisibility keeps the
 * status bar icon style and the close icon tint in step with the app bar state and artwork
 * visibility, and remembers the window's first flags so onPause can put them back. Coachmark
 * progress lives in the companion object, so every instance of the fragment shares it, and the two
 * coachmarks hand off to each other through their step callbacks.
 */
package com.obnomex.app.audio.content

import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.viewModels
import com.google.android.material.appbar.AppBarLayout
import com.obnomex.app.MainActivity
import com.obnomex.app.audio.list.AppBarState
import com.obnomex.app.audio.list.AppBarStateListener
import com.obnomex.app.binding.AudioContentBinding
import com.obnomex.app.gui.coachmarks.CoachmarkLayout
import com.obnomex.app.issue.DownloadState
import com.obnomex.app.issue.ViewUtils
import de.zeit.print.android.R

class AudioContentFragment : HiltAudioContentFragment(), View.OnClickListener {

    /**
     * Set in onCreateView, so every method here that touches a view must run only after the view
     * has been created.
     */
    lateinit var binding: AudioContentBinding

    private val viewModel: AudioContentViewModel by viewModels()

    /**
     * Kept across view recreations: onCreateView builds it only while this is null, and
     * onDestroyView detaches it from the list without dropping it.
     */
    var adapter: AudioContentAdapter? = null
    /**
     * The window's decor flags as they were before the first change made in light mode; onPause
     * writes them back.
     */
    private var savedSystemUiVisibility: Int? = null
    /**
     * The close icon tint animation currently running; it is paused before a new one replaces it
     * so two animations never tint the icon at once.
     */
    private var tintAnimator: ValueAnimator? = null

    /**
     * A single shared instance; onArtworkChanged attaches it to the collapsing toolbar only while
     * artwork is visible.
     */
    private val insetsListener = AudioContentInsetsListener.INSTANCE

    /**
     * Forwards each app bar state change to updateSystemUiVisibility; its state property is read
     * again on configuration and artwork changes.
     */
    private val appBarListener = object : AppBarStateListener() {
        override fun onStateChanged(appBarLayout: AppBarLayout, state: AppBarState) {
            updateSystemUiVisibility(state)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = AudioContentBinding.inflate(inflater, container, false)
        binding.closeIcon.setOnClickListener(AudioContentBackClickListener(this))

        ViewUtils.expandTouchArea(binding.closeIcon, 0, 0)

        // Each observer is handed this fragment; the title and hasIssue values are read back by
        // updateTitle, which needs both of them.
        viewModel.title.observe(viewLifecycleOwner, AudioContentFragmentSubtitleObserver(this))
        viewModel.hasIssue.observe(viewLifecycleOwner, AudioContentFragmentFlagObserver(this))
        viewModel.artworkUrl.observe(viewLifecycleOwner, AudioContentFragmentTextObserver(this))
        viewModel.coverUrl.observe(viewLifecycleOwner, AudioContentFragmentTitleObserver(this))

        binding.downloadButton.setOnClickListener(this)
        // downloadProgress and issueState are nullable, so these observers are registered only
        // when the view model supplies the streams.
        viewModel.downloadProgress?.observe(
            viewLifecycleOwner,
            AudioContentFragmentIndexObserver(this),
        )

        viewModel.issueState?.observe(viewLifecycleOwner, AudioContentFragmentItemObserver(this))
        binding.appBar.addOnOffsetChangedListener(appBarListener)
        // Applies the listener's current state right away so the status bar matches from the start
        // instead of waiting for the first offset callback.
        updateSystemUiVisibility(appBarListener.state)

        // Reusing the adapter keeps its submitted sections when the view is rebuilt after
        // onDestroyView.
        if (adapter == null) {
            adapter = AudioContentAdapter(viewModel, this)
        }
        binding.contentList?.adapter = adapter
        viewModel.items.observe(viewLifecycleOwner, AudioContentFragmentTrackListObserver(this))
        binding.contentList?.apply {
            val context = context
            addItemDecoration(
                AudioContentDivider(
                    this@AudioContentFragment,
                    context,
                    this@AudioContentFragment.resources.getDimensionPixelSize(R.dimen.audio_content_item_marginLeft),
                    this@AudioContentFragment.resources.getDimensionPixelSize(R.dimen.audio_content_item_marginLeft)
                )
            )
        }
        viewModel.coachmarkActive.observe(viewLifecycleOwner, AudioContentFragmentVisibilityObserver(this))
        binding.contentList.addOnScrollListener(AudioContentScrollListener(this))
        
        // Makes the cover image clip its drawing to its outline, so content follows the shape of
        // the view's background.
        binding.coverImage.clipToOutline = true 

        return binding.root
    }

    override fun onDestroyView() {
        // Detaching the adapter lets the old RecyclerView release its views while the fragment
        // keeps the adapter for the next onCreateView.
        binding.contentList.adapter = null
        super.onDestroyView()
    }

    override fun onClick(v: View?) {
        // Only the download button is handled; clicks from any other view fall through and are
        // ignored.
        when (v) {
            binding.downloadButton -> viewModel.downloadSelection(this)
        }
    }

    fun onAdapterItemsChanged(items: List<AudioContentViewModel.AudioItemContentItem>?) {
        adapter?.submitSections(items)
    }

    /**
     * The progress is read as a percentage, since the bar's maximum is set to 100.
     */
    fun onDownloadProgressChanged(progress: Int) {
        this.binding.downloadProgressBar.progress = progress
        this.binding.downloadProgressBar.max = 100
    }

    /**
     * Downloading and queued show the progress bar with the tinted download icon; downloadable and
     * partly downloaded show the icon in its plain color; downloaded and update-available show only
     * the downloaded icon; any other state, including null, hides all four.
     */
    fun onDownloadStateChanged(state: DownloadState?) {
        when (state) {
            DownloadState.STATE_DOWNLOADING,
            DownloadState.STATE_DOWNLOAD_QUEUED -> {
                this.binding.downloadProgressBar.visibility = View.VISIBLE
                this.binding.lockIcon.visibility = View.INVISIBLE
                this.binding.downloadedIcon.visibility = View.INVISIBLE
                this.binding.downloadIcon.visibility = View.VISIBLE
                // Only this branch and the next one set the tint, so when the icon is hidden it
                // keeps whichever tint it was given last.
                this.binding.downloadIcon.imageTintList =
                    ColorStateList.valueOf(resources.getColor(R.color.circleDownloadIconTint))
            }
            DownloadState.STATE_DOWNLOADABLE,
            DownloadState.STATE_PARTIAL_DOWNLOADED -> {
                this.binding.downloadProgressBar.visibility = View.INVISIBLE
                this.binding.lockIcon.visibility = View.INVISIBLE
                this.binding.downloadedIcon.visibility = View.INVISIBLE
                this.binding.downloadIcon.visibility = View.VISIBLE
                this.binding.downloadIcon.imageTintList =
                    ColorStateList.valueOf(resources.getColor(R.color.circleDownloadIconColor))
            }
            DownloadState.STATE_DOWNLOADED,
            DownloadState.STATE_UPDATE_AVAIL -> {
                this.binding.downloadProgressBar.visibility = View.INVISIBLE
                this.binding.downloadedIcon.visibility = View.VISIBLE
                this.binding.lockIcon.visibility = View.INVISIBLE
                this.binding.downloadIcon.visibility = View.INVISIBLE
            }
            else -> {
                this.binding.downloadProgressBar.visibility = View.INVISIBLE
                this.binding.lockIcon.visibility = View.INVISIBLE
                this.binding.downloadIcon.visibility = View.INVISIBLE
                binding.downloadedIcon.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * The animators are built with ValueAnimator.ofArgb, so animatedValue is an ARGB Int that can
     * be cast straight to a tint color.
     */
    fun onTintAnimationUpdate(valueAnimator: ValueAnimator) {
        binding.closeIcon.drawable.setTint((valueAnimator.animatedValue) as Int)
    }

    /**
     * Sets the tint once more from the animator so the icon ends on the exact final color.
     */
    fun onTintAnimationEnd(valueAnimator: ValueAnimator) {
        binding.closeIcon.drawable.setTint((valueAnimator.animatedValue) as Int)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // A uiMode change can switch between light and dark mode, so the flags are computed again
        // from the current app bar state.
        updateSystemUiVisibility(appBarListener.state)
    }

    // In light mode, status bar icons turn light only while the artwork shows behind an expanded app bar.
    private fun updateSystemUiVisibility(state: AppBarState?) {
        // Read from the fragment's own resources; in dark mode the method changes nothing, neither
        // the flags nor the tint.
        val darkModeBefore =
            resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
        val window = activity?.window
        val decorView = window?.decorView

        decorView?.apply {
            if (!darkModeBefore) {
                var systemUiVisibility = this.systemUiVisibility
                // Saved only once, so later calls, which see flags this method has already
                // changed, never overwrite the value onPause restores.
                if (savedSystemUiVisibility == null) {
                    savedSystemUiVisibility = systemUiVisibility
                }
                // A null state is treated like expanded. Example: flags 0x2000 (LIGHT_STATUS_BAR)
                // with the bar expanded and artwork visible become 0, which gives light icons over
                // the artwork; collapsed, or expanded with no artwork, sets 0x2000 for dark icons.
                systemUiVisibility = when (state) {
                    AppBarState.COLLAPSED -> systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    else -> when (binding.artworkImage.visibility == View.VISIBLE) {
                        true -> systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                        false -> systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    }
                }
                // The tint animation runs only when the flags really change, so repeated offset
                // callbacks in the same state neither restart it nor make it flicker.
                if (decorView.systemUiVisibility != systemUiVisibility) {
                    decorView.systemUiVisibility = systemUiVisibility

                    when (state) {
                        AppBarState.COLLAPSED -> {
                            val colorFrom =
                                this@AudioContentFragment.resources.getColor(R.color.readerCloseButtonTint)
                            val colorTo =
                                this@AudioContentFragment.resources.getColor(R.color.readerCloseButtonTintCollapsed)
                            tintAnimator?.pause()
                            tintAnimator = ValueAnimator.ofArgb(colorFrom, colorTo)
                            tintAnimator?.apply {
                                addUpdateListener(
                                    AudioContentFragmentAnimationListener(
                                        this@AudioContentFragment
                                    )
                                )
                                addListener(
                                    CircleBackgroundAnimatorListener(
                                        this@AudioContentFragment
                                    )
                                )
                                // Collapsing switches the tint almost at once (30 ms), while
                                // expanding back fades over 300 ms.
                                duration = 30
                                start()
                            }
                        }
                        else -> {
                            val colorFrom =
                                this@AudioContentFragment.resources.getColor(R.color.readerCloseButtonTintCollapsed)
                            val colorTo =
                                this@AudioContentFragment.resources.getColor(R.color.readerCloseButtonTint)
                            tintAnimator?.pause()
                            tintAnimator = ValueAnimator.ofArgb(colorFrom, colorTo)
                            tintAnimator?.apply {
                                addUpdateListener(
                                    AudioContentAnimationListener(
                                        this@AudioContentFragment
                                    )
                                )
                                addListener(
                                    ArtworkBackgroundAnimatorListener(
                                        this@AudioContentFragment
                                    )
                                )
                                duration = 300
                                start()
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Ending coach mode when the screen leaves the foreground keeps a coachmark from being
        // shown later over a view that is not visible.
        if (viewModel.coachmarkActive.value == true) {
            viewModel.clearCoachMode()
        }

        // Gives the window back the flags captured before this fragment first changed them; the
        // saved value is never cleared, so it stays the same on every pause.
        savedSystemUiVisibility?.let {
            activity?.window?.decorView?.systemUiVisibility = it
        }
    }

    /**
     * Requests a new insets pass so the insets listener attached to the toolbar runs again on
     * return.
     */
    override fun onResume() {
        super.onResume()
        ViewCompat.requestApplyInsets(binding.root)
    }

    internal fun updateTitle() {
        val title = viewModel.title.value
        val hasIssue = viewModel.hasIssue.value
        // Until hasIssue has a value, the title text is left unchanged; once it is true, the title
        // is formatted into the archive full-issue date string.
        if (hasIssue != null) {
            binding.titleText.text = when (hasIssue) {
                true -> getString(R.string.archiveFullIssueDateFormat, title)
                false -> title
            }
        }
    }

    /**
     * A false value does nothing. IDLE and COACH_1 lead to the download coachmark, COACH_2 to the
     * close coachmark, and CLOSED shows nothing.
     */
    fun onCoachmarkActiveChanged(active: Boolean) {
        if (active) {
            when (coachState) {
                CoachStateHolder.CoachState.IDLE -> showDownloadCoachmark()
                CoachStateHolder.CoachState.COACH_1 -> showDownloadCoachmark()
                CoachStateHolder.CoachState.COACH_2 -> showCloseCoachmark()
                else -> {}
            }
        }
    }

    /**
     * The artwork is bound through the view model, which decides the artwork view's visibility;
     * the listener choice and the status bar style both depend on that visibility, so they are
     * updated afterwards.
     */
    fun onArtworkChanged(artworkUrl: String?) {
        viewModel.bindArtwork(binding.artworkImage)
        if (binding.artworkImage.visibility == View.VISIBLE) {
            binding.collapsingToolbar.setOnApplyWindowInsetsListener(insetsListener)
        } else {
            binding.collapsingToolbar.setOnApplyWindowInsetsListener(null)
        }
        updateSystemUiVisibility(appBarListener.state)
        // Makes the toolbar dispatch insets again so the listener just attached, or removed, takes
        // effect.
        ViewCompat.requestApplyInsets(binding.collapsingToolbar)
    }

    /**
     * The date string and the flag are not used; the title is rebuilt from both view model values.
     */
    fun onDateChanged(dateString: String?) {
        updateTitle()
    }

    fun onFormatFlagChanged(hasArtworkUrl: Boolean?) {
        updateTitle()
    }

    fun onCoverChanged(coverUrl: String?) {
        // The view model binds the cover image together with its enclosing layout.
        viewModel.bindCover(binding.coverImage, binding.coverLayout)
    }

    /**
     * Anchored at the download icon, top-right on phones and top-left on tablet UI. Returns true
     * once the coachmark is requested, and false when the activity is not a MainActivity or any
     * exception is thrown, which is caught and dropped.
     */
    private fun showCloseCoachmark(): Boolean {
        try {
            if (activity is MainActivity) {
                val gravity: Int = if (!(activity as MainActivity).isTabletUi()) {
                    (Gravity.RIGHT or Gravity.TOP)
                } else {
                    (Gravity.LEFT or Gravity.TOP)
                }
                (activity as MainActivity).showCoachmark(
                    R.layout.coachmark_audio_2,
                    binding.downloadIcon,
                    gravity,
                    object : CoachmarkLayout.StepCallback {
                        // Going back or closing from this step resets coach mode and marks the
                        // sequence CLOSED, which stops later coachmarks on every instance.
                        override fun onPrevious(): Boolean {
                            viewModel.resetCoachMode()
                            coachStateHolder.setState(CoachStateHolder.CoachState.CLOSED)
                            return false
                        }

                        // Next returns to the first step: the state goes back to COACH_1 and the
                        // download coachmark is shown again.
                        override fun onNext(): Boolean {
                            coachStateHolder.setState(CoachStateHolder.CoachState.COACH_1)
                            return showDownloadCoachmark()
                        }

                        override fun onClose(): Boolean {
                            viewModel.resetCoachMode()
                            coachStateHolder.setState(CoachStateHolder.CoachState.CLOSED)
                            return false
                        }
                    }
                )
                return true
            }
        } catch (e: Exception) {

        }
        return false
    }

    /**
     * Sets COACH_1 before checking the activity, so the state moves on even if nothing is shown.
     * The anchor is the first download button found in the list's view tree, which is null when no
     * item is laid out.
     */
    private fun showDownloadCoachmark(): Boolean {
        try {
            coachState = CoachStateHolder.CoachState.COACH_1
            if (activity is MainActivity) {
                (activity as MainActivity).showCoachmark(
                    R.layout.coachmark_audio_1,
                    binding.contentList.findViewById(R.id.audio_item_download_button),
                    (Gravity.LEFT or Gravity.TOP),
                    object : CoachmarkLayout.StepCallback {
                        override fun onNext(): Boolean {
                            return false
                        }

                        // Previous ends the sequence exactly as closing the other coachmark does:
                        // coach mode is reset and the state becomes CLOSED.
                        override fun onPrevious(): Boolean {
                            viewModel.resetCoachMode()
                            coachStateHolder.setState(
                                CoachStateHolder.CoachState.CLOSED
                            )
                            return false
                        }

                        // Closing this step moves on to COACH_2 and shows the close coachmark, so
                        // the result reports whether that second coachmark could be shown.
                        override fun onClose(): Boolean {
                            coachStateHolder.setState(
                                CoachStateHolder.CoachState.COACH_2
                            )
                            return showCloseCoachmark()
                        }
                    }
                )
                return true
            }
        } catch (e: Exception) {

        }
        return false
    }

    /**
     * Holds no state of its own; setState writes the companion's coachState, which is shared by
     * all fragment instances.
     */
    private class CoachStateHolder {
        fun setState(state: CoachState) {
            coachState = state
        }

        enum class CoachState {
            IDLE, COACH_1, COACH_2, CLOSED
        }
    }

    companion object {
        private val coachStateHolder: CoachStateHolder = CoachStateHolder()

        /**
         * Kept for the life of the process. Nothing in this class sets it back to IDLE, so once it
         * is CLOSED no coachmark appears again.
         */
        private var coachState: CoachStateHolder.CoachState = CoachStateHolder.CoachState.IDLE

        const val defaultValue = 0
        
    }
}
