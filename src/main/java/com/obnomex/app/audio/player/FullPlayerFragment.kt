/*
 * Shows a full-screen audio player inside a bottom sheet and keeps its views in step with
 * FullPlayerViewModel. onCreateView wires the LiveData observers, the button listeners and the
 * sheet behavior, in that order. onResume binds the media controller and registers for
 * "evAudioPlayerError"; onPause undoes both. Each view update and click handler is a companion
 * static that takes the fragment as its first argument, so the lambdas here and other callers
 * share one path. The host activity finishes when the sheet is dragged down, collapsed or hidden,
 * on close, on opening an article, or when playback stops while connected.
 */
package com.obnomex.app.audio.player

import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.obnomex.app.binding.FullPlayerBinding
import com.obnomex.audio.media.BaseMediaBrowserService
import com.obnomex.events.AppEvents
import com.obnomex.events.UiEventListener
import com.obnomex.p4p.core.App
import de.zeit.print.android.R

class FullPlayerFragment: HiltPlayerFragment(), UiEventListener {

    private val viewModel: FullPlayerViewModel by viewModels()

    private lateinit var binding: FullPlayerBinding

    /**
     * Stays null until setupSheetBehavior runs from onCreateView.
     */
    protected var sheetBehavior: BottomSheetBehavior<View>? = null

    private val mBottomSheedCallback: BottomSheetBehavior.BottomSheetCallback =
        object : BottomSheetBehavior.BottomSheetCallback() {

            // Starts at 1f, the fully expanded offset, because the sheet is set to expanded before
            // this callback is added, so the first onSlide measures from that position.
            private var lastOffset = 1f
            private var delta = 0f

            override fun onSlide(bottomSheet: View, slideOffset: Float) {

                // A positive delta means the offset fell and the sheet is moving down: a slide
                // from 1.0 to 0.8 gives delta 0.2, and a later settle then finishes the activity.
                delta = lastOffset - slideOffset
                lastOffset = slideOffset
            }
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Close the player when the sheet settles downwards or is collapsed/hidden
                if (newState == BottomSheetBehavior.STATE_SETTLING && delta > 0) {
                    activity?.finish()
                }
                when (newState) {
                    BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.STATE_HIDDEN -> activity?.finish()
                }
            }
        }

    /**
     * Finds every control on rootView, so it must run after binding is inflated in onCreateView.
     */
    private fun setupButtons() {
        binding.rootView.findViewById<View>(R.id.p4p_audio_closeButton).setOnClickListener {
            onCloseClick(this, it)
        }

        binding.rootView.findViewById<TextView>(R.id.p4p_audio_durationTextView).setOnClickListener{
            onDurationClick(this, it)
        }

        binding.rootView.findViewById<FrameLayout>(R.id.p4p_audio_playbackRateButton).setOnClickListener {
            onSpeedButtonClick(this, it)
        }

        binding.rootView.findViewById<ImageButton>(R.id.p4p_audio_bookmarkButton).setOnClickListener{
            onBookmarkClick(this, it)
        }

        binding.rootView.findViewById<ImageButton>(R.id.p4p_audio_sleepButton).setOnClickListener{
            onSleepButtonClick(this, it)
        }

        // Both a long press and a confirmed single tap trigger play; a confirmed single tap is
        // only reported once the double-tap timeout passes without a second tap.
        val gestureDetectorPlay = GestureDetector(
            activity,
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onLongPress(e: MotionEvent) {
                    viewModel.onPlayClicked()
                    super.onLongPress(e)
                }

                override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                    viewModel.onPlayClicked()
                    return super.onSingleTapConfirmed(e)
                }
            })

        // A touch listener rather than a click listener, so every MotionEvent reaches the gesture
        // detector.
        binding.rootView.findViewById<View>(R.id.exo_play).setOnTouchListener { view, event ->
            onExoPlayButtonTouch(gestureDetectorPlay, view, event)
        }

        val gestureDetectorPause = GestureDetector(
            activity,
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onLongPress(e: MotionEvent) {
                    viewModel.onPauseClicked()
                    super.onLongPress(e)
                }

                override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                    viewModel.onPauseClicked()
                    return super.onSingleTapConfirmed(e)
                }
            })

        binding.rootView.findViewById<View>(R.id.exo_pause).setOnTouchListener { view, event ->
            onExoPauseButtonTouch(gestureDetectorPause, view, event)
        }

        binding.rootView.findViewById<View>(R.id.p4p_audio_openArticle).setOnClickListener {
            onOfflineActionClick(this, it)
        }

        // Marks the sleep button as activated while the view model reports an active stop alarm.
        viewModel.stopAlarmActivated.observe(viewLifecycleOwner){ isActive ->
            setSleepActivated(this, isActive)
        }
    }

    /**
     * Every observer is bound to viewLifecycleOwner, so updates stop once the fragment's view is
     * destroyed.
     */
    private fun setupPlayer() {

        //Connect viewModel with player data
        viewModel.connectedLive.observe(viewLifecycleOwner){ isConnected ->
            updatePlayerAttachment(this, isConnected)
        }

        viewModel.titleLive.observe(viewLifecycleOwner){ title ->
            setTitleText(this, title)
        }

        viewModel.authorLive.observe(viewLifecycleOwner){ author ->
            setSubtitleText(this, author)
        }

        viewModel.speedTextLive.observe(viewLifecycleOwner){ speedText ->
            setPlaybackRateText(this, speedText)
        }

        viewModel.positionTextLive.observe(viewLifecycleOwner){ positionText ->
            setDurationText(this, positionText)
        }

        viewModel.coverLive.observe(viewLifecycleOwner){ cover ->
            setArtwork(this, cover)
        }

        viewModel.bookmarkedLive.observe(viewLifecycleOwner){ bookmarked ->
            setBookmarkActivated(this, bookmarked)
        }

        // Playback stopping closes the player only while the media connection is up.
        viewModel.playingLive.observe(viewLifecycleOwner){ playing ->
            finishIfStopped(this, playing)
        }
    }

    /**
     * Finds the bottom sheet view, opens it fully, then adds the callback that closes the player
     * on a downward drag.
     */
    private fun setupSheetBehavior() {
        sheetBehavior = BottomSheetBehavior.from(binding.rootView.findViewById(R.id.p4p_audio_bottomSheet))
        sheetBehavior?.setState(BottomSheetBehavior.STATE_EXPANDED)

        sheetBehavior?.addBottomSheetCallback(mBottomSheedCallback)
    }

    private fun updatePlayerControlsPlacement() {
        // Placement is adjusted only when App forces it or on API 23 (M) or API 24 (N); every
        // other case returns unchanged.
        if (!(App.get().isControlsPlacementForced() || Build.VERSION.SDK_INT == Build.VERSION_CODES.M || Build.VERSION.SDK_INT == Build.VERSION_CODES.N)) {
            return
        }

        // Posted so it runs after layout, when the heights read by adjustControlsPlacement are
        // known.
        binding.playerRoot.post {
            adjustControlsPlacement(this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FullPlayerBinding.inflate(inflater, container, false)

        setupPlayer()
        setupButtons()
        setupSheetBehavior()

        // Clips the cover image to the shape of its view outline.
        binding.imageView.clipToOutline = true

        return binding.rootView
    }

    override fun onPause() {
        super.onPause()
        // Pairs with bindMediaController in onResume, so the controller is held only while the
        // fragment is resumed.
        viewModel.unbindMediaController(activity)
        AppEvents.removeListener("evAudioPlayerError", this)
    }
    override fun onResume() {
        super.onResume()
        viewModel.bindMediaController(activity)
        AppEvents.addListener("evAudioPlayerError", this)
        updatePlayerControlsPlacement()
    }

    /**
     * Returns false while the fragment is detached or being removed, and true for any other event.
     * Only the player error event shows a toast, and only when the host is a PlayerActivity.
     */
    override fun uiEvent(eventName: String, data: Any?): Boolean {
        if (!isAdded || isRemoving) {
            return false
        }
        if (eventName.equals("evAudioPlayerError", ignoreCase = true)) {
            val activity = activity
            if (activity is PlayerActivity) {
                activity.showToastMessage(
                    activity.getString(R.string.offline_info_toast), 2000
                )
            }
        }
        return true
    }

    // The decompiled observers and listeners beside this class (ArtworkObserver, PlayerControlClickListenerA...)
    // call these statics; the lambdas above call them too, so each piece of code stands in one place.
    companion object {
        @JvmStatic
        fun onCloseClick(f: FullPlayerFragment, view: View) = with(f) {
            requireActivity().finish()
        }

        @JvmStatic
        fun onDurationClick(f: FullPlayerFragment, view: View) = with(f) {
            viewModel.toggleRemainingTime()
        }

        @JvmStatic
        fun onSpeedButtonClick(f: FullPlayerFragment, view: View) = with(f) {
            // Opens the playback speed dialog on the activity's fragment manager under the tag
            // "playerSpeedDialog".
            PlayerSpeedFragment().show(requireActivity().supportFragmentManager, "playerSpeedDialog")
        }

        @JvmStatic
        fun onBookmarkClick(f: FullPlayerFragment, view: View) = with(f) {
            viewModel.toggleBookmark()
        }

        @JvmStatic
        fun onSleepButtonClick(f: FullPlayerFragment, view: View) = with(f) {
            // Shows the sleep timer dialog and also tells the view model that the sleep timer was
            // clicked.
            PlayerSleepFragment().show(requireActivity().supportFragmentManager, "playerSleepDialog")
            viewModel.onSleepTimerClicked()
        }

        @JvmStatic
        fun onExoPlayButtonTouch(gestureDetectorPlay: GestureDetector, view: View, event: MotionEvent) = run {
            gestureDetectorPlay.onTouchEvent(event)
            view.performClick()
        }

        @JvmStatic
        fun onExoPauseButtonTouch(gestureDetectorPause: GestureDetector, view: View, event: MotionEvent) = run {
            gestureDetectorPause.onTouchEvent(event)
            view.performClick()
        }

        @JvmStatic
        fun onOfflineActionClick(f: FullPlayerFragment, view: View): Unit = with(f) {
            // Shows the offline toast and stops only when the device is offline and the article is
            // not available. For example, when online, or when offline with the article available,
            // it loads the article and closes the player.
            if (!App.get().getNetworkPolicy()?.isOnline()!! && !viewModel.isArticleAvailable) {
                var activity = activity
                if (activity is PlayerActivity) {
                    activity.showToastMessage(
                        activity.getString(R.string.offline_info_toast), 2000
                    )
                }
                return@with
            }

            viewModel.loadArticle()
            requireActivity().finish()
        }

        @JvmStatic
        fun setSleepActivated(f: FullPlayerFragment, isActive: Boolean) = with(f) {
            // The activated state lets the sleep button's drawable show whether a timer is
            // running.
            val sleepTimerActivate: View = binding.rootView.findViewById(R.id.p4p_audio_sleepButton)
            sleepTimerActivate.isActivated = isActive
        }

        @JvmStatic
        fun updatePlayerAttachment(f: FullPlayerFragment, isConnected: Boolean) = with(f) {
            //Attach view to player reflecting player state

            if (isConnected) {
                if (BaseMediaBrowserService.getPlayer() != null) {
                    BaseMediaBrowserService.getPlayer()?.attachUi(
                        binding.rootView.findViewById(R.id.p4p_audio_playerControl)
                    )
                }
            } else if (BaseMediaBrowserService.getPlayer() != null) {
                    BaseMediaBrowserService.getPlayer()?.detachUi(
                        binding.rootView.findViewById(R.id.p4p_audio_playerControl)
                    )
            }
        }

        @JvmStatic
        fun setTitleText(f: FullPlayerFragment, title: CharSequence?) = with(f) {
            binding.titleTextView.text = title
            // A null or empty title hides the view, so the layout does not keep an empty gap.
            binding.titleTextView.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

        @JvmStatic
        fun setSubtitleText(f: FullPlayerFragment, author: CharSequence?) = with(f) {
            binding.authorTextView.text = author
            binding.authorTextView.visibility = if (author.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

        @JvmStatic
        fun setPlaybackRateText(f: FullPlayerFragment, speedText: CharSequence?) = with(f) {
            // The safe call skips the update when the layout has no speed value view.
            binding.rootView.findViewById<TextView?>(R.id.p4p_audio_playbackRateValueTextView)?.text = speedText
        }

        @JvmStatic
        fun setDurationText(f: FullPlayerFragment, positionText: CharSequence?) = with(f) {
            binding.rootView.findViewById<TextView?>(R.id.p4p_audio_durationTextView)?.also {
                it.text = positionText
                // Hidden for a null or empty position text, just as the title and author views
                // are.
                it.visibility = if (positionText.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
        }

        @JvmStatic
        fun setArtwork(f: FullPlayerFragment, cover: Bitmap?) = with(f) {
            // A null cover leaves the image view with no bitmap.
            binding.imageView.setImageBitmap(cover)
        }

        @JvmStatic
        fun setBookmarkActivated(f: FullPlayerFragment, bookmarked: Boolean) = with(f) {
            // Activated marks the bookmark button when the current item is bookmarked; a missing
            // button is skipped.
            binding.rootView.findViewById<ImageButton?>(R.id.p4p_audio_bookmarkButton)?.also {
                it.isActivated = bookmarked
            }
        }

        @JvmStatic
        fun finishIfStopped(f: FullPlayerFragment, playing: Boolean) = with(f) {
            // Closes only while the media connection is up, so a not-playing value that arrives
            // before connecting does not close the player.
            if (!playing && viewModel.isMediaConnected)
                activity?.finish()
        }

        /**
         * Parent 1920 px and layout 1800 px gives translationY -120, lifting the controls. A
         * taller layout, such as 2000 px, gives +80 and moves them down. Equal heights or a parent
         * that is not a View leave them unchanged.
         */
        @JvmStatic
        fun adjustControlsPlacement(f: FullPlayerFragment) = with(f) {
            // Move the controls up by the height difference between the parent and this layout
            val parentHeight: Int? = (binding.rootView.parent as? View)?.height
            val layoutHeight: Int = binding.rootView.height

            if (parentHeight != null && parentHeight != layoutHeight) {
                val translateYBy = (parentHeight - layoutHeight).toInt()
                binding.playerControl.translationY = -translateYBy.toFloat()
            }
        }
    }
}
