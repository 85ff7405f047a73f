/*
 * Shows a compact playback bar whose views follow MiniPlayerViewModel and whose buttons send
 * commands to the host activity's media controller. onCreateView inflates the binding, wires the
 * click listeners and links each LiveData to one static binder in the companion, which writes into
 * the binding. The view model's media callbacks are registered in onResume and removed in onPause,
 * so it is attached to the media session only while the fragment is resumed. A tap on the content
 * area opens PlayerActivity.
 */
package com.obnomex.app.audio.player

import android.content.Intent
import android.os.Bundle
import android.support.v4.media.session.MediaControllerCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.obnomex.app.binding.MiniPlayerBinding
import com.obnomex.app.issue.ViewUtils

class MiniPlayerFragment : HiltMiniPlayerFragment(), View.OnClickListener {

    companion object {

        /**
         * Each binder writes through the lateinit binding, so it may run only after onCreateView
         * has assigned it; the LiveData observers set up there are the callers in this file.
         */
        @JvmStatic
        fun bindTitle(f: MiniPlayerFragment, title: CharSequence?) {
            f.binding.durationText.text = title
            // Visible only for a non-null, non-empty title: for null the safe call yields null,
            // which is not false, so the view is GONE.
            f.binding.durationText.visibility = if (title?.isEmpty() == false) View.VISIBLE else View.GONE
        }

        @JvmStatic
        fun bindContainerVisibility(f: MiniPlayerFragment, visible: Boolean) {
            f.binding.root.visibility = if (visible) View.VISIBLE else View.GONE
        }

        @JvmStatic
        fun bindProgress(f: MiniPlayerFragment, progress: Int) {
            f.binding.progressBar.progress = progress
        }

        @JvmStatic
        fun bindPlayingState(f: MiniPlayerFragment, playing: Boolean) {
            // The two buttons are kept mutually exclusive: true shows playButton and hides
            // pauseButton, false does the reverse, and the progress bar's activated state follows
            // the same flag.
            f.binding.pauseButton.visibility = if (playing) View.GONE else View.VISIBLE
            f.binding.progressBar.isActivated = playing
            f.binding.playButton.visibility = if (playing) View.VISIBLE else View.GONE
        }

        @JvmStatic
        fun bindMaxProgress(f: MiniPlayerFragment, maxProgress: Int) {
            f.binding.progressBar.max = maxProgress
        }

        @JvmStatic
        fun bindSubtitle(f: MiniPlayerFragment, subtitle: CharSequence?) {
            f.binding.titleText.text = subtitle
            // The title stays hidden while the error text is shown
            f.binding.titleText.visibility = if (subtitle.isNullOrEmpty() || f.binding.errorText.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }

        @JvmStatic
        fun bindTimeVisibility(f: MiniPlayerFragment, visible: Boolean) {
            // Showing errorText hides textsGroup and the other way round; titleText is not
            // rechecked here, so bindSubtitle applies the error state only as it stood at its own
            // last call.
            f.binding.errorText.visibility = if (visible) View.VISIBLE else View.GONE
            f.binding.textsGroup.visibility = if (visible) View.GONE else View.VISIBLE

        }
    }

    private val viewModel: MiniPlayerViewModel by viewModels()
    private lateinit var binding: MiniPlayerBinding

    override fun onClick(view: View) {
        // Views are told apart by reference against the binding; each of the three buttons issues
        // one transport command to the controller attached to the activity.
        if (view === binding.closeButton) {
            MediaControllerCompat.getMediaController(requireActivity()).transportControls.stop()
        } else if (view === binding.pauseButton) {
            MediaControllerCompat.getMediaController(requireActivity()).transportControls.pause()
        } else if (view === binding.playButton) {
            MediaControllerCompat.getMediaController(requireActivity()).transportControls.play()
        } else if (view === binding.contentLayout) {
            startActivity(Intent(activity, PlayerActivity::class.java))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = MiniPlayerBinding.inflate(inflater, container, false)

        binding.closeButton.setOnClickListener(this)
        ViewUtils.expandTouchArea(binding.closeButton)
        binding.playButton.setOnClickListener(this)
        ViewUtils.expandTouchArea(binding.playButton)
        binding.pauseButton.setOnClickListener(this)
        ViewUtils.expandTouchArea(binding.pauseButton)
        binding.contentLayout.setOnClickListener(this)
        // Observers are tied to viewLifecycleOwner, so they are dropped with the view and not
        // stacked when the view is recreated; bindSubtitle reads the errorText visibility set by
        // the paused observer.
        viewModel.getPauseVisible().observe(viewLifecycleOwner) { bindContainerVisibility(this, it) }
        viewModel.getPaused().observe(viewLifecycleOwner) { bindTimeVisibility(this, it) }
        viewModel.getPlayVisible().observe(viewLifecycleOwner) { bindPlayingState(this, it) }
        viewModel.getSubtitle().observe(viewLifecycleOwner) { bindSubtitle(this, it) }
        viewModel.getTitle().observe(viewLifecycleOwner) { bindTitle(this, it) }
        viewModel.getMaxProgress().observe(viewLifecycleOwner) { bindMaxProgress(this, it) }
        viewModel.getProgress().observe(viewLifecycleOwner) { bindProgress(this, it) }
        return binding.root
    }

    override fun onPause() {
        super.onPause()
        // Pairs with registerCallbacks in onResume, so each resume adds the callbacks once and
        // each pause removes them.
        viewModel.unregisterCallbacks(activity)
    }

    override fun onResume() {
        super.onResume()
        viewModel.registerCallbacks(activity)
    }
}
