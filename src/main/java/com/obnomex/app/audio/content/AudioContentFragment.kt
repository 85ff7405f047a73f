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

class AudioContentFragment : BaseFragment(), View.OnClickListener {

    private lateinit var binding: AudioContentBinding

    private val viewModel: AudioContentViewModel by viewModels()

    private var adapter: AudioContentAdapter? = null
    private var savedSystemUiVisibility: Int? = null
    private var tintAnimator: ValueAnimator? = null

    private val insetsListener = AudioContentInsetsListener.instance

    private val appBarListener = object : AppBarStateListener() {
        override fun onStateChanged(appBarLayout: AppBarLayout?, state: AppBarState?) {
            updateSystemUiVisibility(state)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = AudioContentBinding.inflate(inflater, container, false)
        binding.closeButton.setOnClickListener(AudioContentBackClickListener(this))

        ViewUtils.applyInsets(binding.closeButton, 0, 0, 3)

        viewModel.title.observe(viewLifecycleOwner, AudioContentFragmentSubtitleObserver(this))
        viewModel.hasIssue.observe(viewLifecycleOwner, AudioContentFragmentFlagObserver(this))
        viewModel.artworkUrl.observe(viewLifecycleOwner, AudioContentFragmentTextObserver(this))
        viewModel.coverUrl.observe(viewLifecycleOwner, AudioContentFragmentTitleObserver(this))

        binding.downloadButton.setOnClickListener(this)
        viewModel.downloadProgress?.observe(
            viewLifecycleOwner,
            AudioContentFragmentIndexObserver(this),
        )

        viewModel.issueState?.observe(viewLifecycleOwner, AudioContentFragmentItemObserver(this))
        binding.appBar.addOnOffsetChangedListener(appBarListener)
        // Applies the current app bar state now, since the listener only reports later changes.
        updateSystemUiVisibility(appBarListener.state)

        // The adapter lives on the fragment and is reused when the view is recreated, so list
        // state survives view destruction.
        if (adapter == null) {
            adapter = AudioContentAdapter(viewModel, this)
        }
        binding.audioContent?.adapter = adapter
        viewModel.items.observe(viewLifecycleOwner, AudioContentFragmentTrackListObserver(this))
        binding.audioContent?.apply {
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
        binding.audioContent.addOnScrollListener(AudioContentScrollListener(this))
        
        binding.audioDetailsCover.clipToOutline = true 

        return binding.rootView
    }

    override fun onDestroyView() {
        // Detaching the adapter before the view goes away lets the old RecyclerView be released
        // while the fragment keeps the adapter.
        binding.audioContent.adapter = null
        super.onDestroyView()
    }

    override fun onClick(v: View?) {
        when (v) {
            binding.downloadButton -> viewModel.downloadSelection(this)
        }
    }

    internal fun onAdapterItemsChanged(items: List<AudioContentListItem>?) {
        adapter?.submitSections(items)
    }

    /**
     * Progress is treated as a percentage of a fixed maximum of 100.
     */
    internal fun onDownloadProgressChanged(progress: Int) {
        this.binding.downloadProgressBar.progress = progress
        this.binding.downloadProgressBar.max = 100
    }

    /**
     * OPENED and SAVED show the progress bar with the tinted download icon; NOT_SAVED and
     * SCHEDULED show the icon in its plain color; ERROR, TEMPORARY and EXPIRED show only the
     * downloaded icon; any other state, including null, hides all four.
     */
    internal fun onDownloadStateChanged(state: DownloadState?) {
        when (state) {
            DownloadState.OPENED,
            DownloadState.SAVED -> {
                this.binding.downloadProgressBar.visibility = View.VISIBLE
                this.binding.lockIcon.visibility = View.INVISIBLE
                this.binding.downloadedIcon.visibility = View.INVISIBLE
                this.binding.audioIssueDownloadIcon.visibility = View.VISIBLE
                this.binding.audioIssueDownloadIcon.imageTintList =
                    ColorStateList.valueOf(resources.getColor(R.color.circleDownloadIconTint))
            }
            DownloadState.NOT_SAVED,
            DownloadState.SCHEDULED -> {
                this.binding.downloadProgressBar.visibility = View.INVISIBLE
                this.binding.lockIcon.visibility = View.INVISIBLE
                this.binding.downloadedIcon.visibility = View.INVISIBLE
                this.binding.audioIssueDownloadIcon.visibility = View.VISIBLE
                this.binding.audioIssueDownloadIcon.imageTintList =
                    ColorStateList.valueOf(resources.getColor(R.color.circleDownloadIconColor))
            }
            DownloadState.ERROR,
            DownloadState.TEMPORARY,
            DownloadState.EXPIRED -> {
                this.binding.downloadProgressBar.visibility = View.INVISIBLE
                this.binding.downloadedIcon.visibility = View.VISIBLE
                this.binding.lockIcon.visibility = View.INVISIBLE
                this.binding.audioIssueDownloadIcon.visibility = View.INVISIBLE
            }
            else -> {
                this.binding.downloadProgressBar.visibility = View.INVISIBLE
                this.binding.lockIcon.visibility = View.INVISIBLE
                this.binding.audioIssueDownloadIcon.visibility = View.INVISIBLE
                binding.downloadedIcon.visibility = View.INVISIBLE
            }
        }
    }

    internal fun onTintAnimationUpdate(valueAnimator: ValueAnimator) {
        // ofArgb yields packed ARGB ints, so the animated value can be cast straight to Int.
        binding.closeButton.drawable.setTint((valueAnimator.animatedValue) as Int)
        tintAnimator = null
    }

    internal fun onTintAnimationEnd(valueAnimator: ValueAnimator) {
        binding.closeButton.drawable.setTint((valueAnimator.animatedValue) as Int)
        tintAnimator = null
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateSystemUiVisibility(appBarListener.state)
    }

    // In light mode, status bar icons turn light only while the artwork shows behind an expanded app bar.
    private fun updateSystemUiVisibility(state: AppBarState?) {
        val darkModeBefore =
            resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
        val window = activity?.window
        val decorView = window?.decorView

        decorView?.apply {
            // In night mode the status bar flags and close button tint are left untouched.
            if (!darkModeBefore) {
                var systemUiVisibility = this.systemUiVisibility
                // Only the first value seen is kept, so onPause restores the flags as they were
                // before this fragment changed them, not an intermediate value.
                if (savedSystemUiVisibility == null) {
                    savedSystemUiVisibility = systemUiVisibility
                }
                // A collapsed bar, or an expanded bar without artwork, sets the light status bar
                // flag (dark icons); only visible artwork under an expanded bar clears it.
                systemUiVisibility = when (state) {
                    AppBarState.COLLAPSED -> systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    else -> when (binding.audioDetailsArtwork.visibility == View.VISIBLE) {
                        true -> systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                        false -> systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    }
                }
                // Restarting the tint animation only when the flags actually change keeps repeated
                // offset callbacks for the same state from replaying it.
                if (decorView.systemUiVisibility != systemUiVisibility) {
                    decorView.systemUiVisibility = systemUiVisibility

                    when (state) {
                        AppBarState.COLLAPSED -> {
                            val colorFrom =
                                this@AudioContentFragment.resources.getColor(R.color.readerCloseButtonTint)
                            val colorTo =
                                this@AudioContentFragment.resources.getColor(R.color.readerCloseButtonTintCollapsed)
                            // Pausing the running animator keeps it from tinting the close button
                            // after the new one has started.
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
                                // expanding fades it over 300 ms.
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
        // An active coachmark is cleared when the fragment leaves the foreground.
        if (viewModel.coachmarkActive.value == true) {
            viewModel.clearCoachMode()
        }

        // Restores the flags saved on the first light-mode update so other screens don't inherit
        // this fragment's status bar appearance.
        savedSystemUiVisibility?.let {
            activity?.window?.decorView?.systemUiVisibility = it
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-dispatches insets to the root so they are applied again after the fragment returns.
        ViewCompat.requestApplyInsets(binding.rootView)
    }

    internal fun updateTitle() {
        val title = viewModel.title.value
        val hasIssue = viewModel.hasIssue.value
        // The title stays unchanged until hasIssue has a value; true wraps the title in the
        // full-issue date format string.
        if (hasIssue != null) {
            binding.titleText.text = when (hasIssue) {
                true -> getString(R.string.archiveFullIssueDateFormat, title)
                false -> title
            }
        }
    }

    /**
     * IDLE and COACH_1 both start at the download coachmark, COACH_2 resumes at the close
     * coachmark, and CLOSED shows nothing.
     */
    internal fun onCoachmarkActiveChanged(active: Boolean) {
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
     * The insets listener is attached only while artwork is visible; the status bar must then be
     * recomputed because it depends on artwork visibility.
     */
    internal fun onArtworkChanged(artworkUrl: String?) {
        viewModel.bindArtwork(binding.audioDetailsArtwork)
        if (binding.audioDetailsArtwork.visibility == View.VISIBLE) {
            binding.collapsingToolbar.setOnApplyWindowInsetsListener(insetsListener)
        } else {
            binding.collapsingToolbar.setOnApplyWindowInsetsListener(null)
        }
        updateSystemUiVisibility(appBarListener.state)
        // Requests insets again so the newly set or cleared listener takes effect right away.
        ViewCompat.requestApplyInsets(binding.collapsingToolbar)
    }

    /**
     * Both title and hasIssue feed the title text, so either change re-renders it.
     */
    internal fun onDateChanged(dateString: String?) {
        updateTitle()
    }

    internal fun onFormatFlagChanged(hasArtworkUrl: Boolean?) {
        updateTitle()
    }

    internal fun onCoverChanged(coverUrl: String?) {
        viewModel.bindCover(binding.audioDetailsCover, binding.audioDetailsCoverLayout)
    }

    /**
     * Returns true when the coachmark was handed to MainActivity; any other host or any exception
     * while showing yields false.
     */
    private fun showCloseCoachmark(): Boolean {
        try {
            if (activity is MainActivity) {
                // Smartphone layouts anchor the coachmark at the top right, other layouts at the
                // top left.
                val gravity: Int = if ((activity as MainActivity).isSmartphoneUi()) {
                    (Gravity.RIGHT or Gravity.TOP)
                } else {
                    (Gravity.LEFT or Gravity.TOP)
                }
                (activity as MainActivity).showCoachmark(
                    R.layout.coachmark_audio_2,
                    binding.audioIssueDownloadIcon,
                    gravity,
                    object : CoachmarkLayout.StepCallback {
                        override fun onPrevious(): Boolean {
                            viewModel.resetCoachMode()
                            coachStateHolder.setState(CoachStateHolder.CoachState.CLOSED)
                            return false
                        }

                        // Going forward from the close coachmark returns to COACH_1 and shows the
                        // download coachmark again.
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

    private fun showDownloadCoachmark(): Boolean {
        try {
            // COACH_1 is recorded before showing, so it holds even if the host is not
            // MainActivity.
            coachState = CoachStateHolder.CoachState.COACH_1
            if (activity is MainActivity) {
                (activity as MainActivity).showCoachmark(
                    R.layout.coachmark_audio_1,
                    binding.audioContent.findViewById(R.id.audio_item_download_button),
                    (Gravity.LEFT or Gravity.TOP),
                    object : CoachmarkLayout.StepCallback {
                        override fun onNext(): Boolean {
                            return false
                        }

                        override fun onPrevious(): Boolean {
                            viewModel.resetCoachMode()
                            coachStateHolder.setState(
                                CoachStateHolder.CoachState.CLOSED
                            )
                            return false
                        }

                        // Closing the download coachmark moves on to COACH_2 and chains straight
                        // into the close coachmark.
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
     * The holder writes the companion's coachState, so every instance shares one state.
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
         * Held in the companion object, the coach state outlives fragment and view recreation
         * within the process, so CLOSED stays closed until the process ends.
         */
        private var coachState: CoachStateHolder.CoachState = CoachStateHolder.CoachState.IDLE

        const val defaultValue = 0
        
    }
}
