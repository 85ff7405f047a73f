/*
 * Shows audio issues in a RecyclerView list, one cover and title per row, and sends a tap either
 * to a purchase screen or to the audio details screen. Each row holder observes the issue's
 * download progress and state only while its view is attached. The adapter's attach and detach
 * callbacks start and stop that observing. Binding always comes before attaching, so the holder
 * already knows its issue when observing starts.
 */
package com.obnomex.app.audio.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.obnomex.app.audio.primary.AudioViewModel
import com.obnomex.app.audioviewmodel.AudioIssueViewModel
import com.obnomex.app.binding.AudioIssueBinding
import com.obnomex.app.content.ContentExtensions
import com.obnomex.app.gui.LifecycleViewHolder
import com.obnomex.app.issue.DownloadState
import de.zeit.print.android.R

class AudioIssueAdapter(private val viewModel: AudioViewModel, private val fragment: Fragment) :
    ListAdapter<AudioIssueViewModel, AudioIssueAdapter.AudioIssueViewHolder>(AudioIssueDiffCallback()) {

    override fun onBindViewHolder(holder: AudioIssueViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AudioIssueViewHolder =
        AudioIssueViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.audio_issue_item, parent, false))

    override fun onViewAttachedToWindow(holder: AudioIssueViewHolder) {
        holder.markResumed()
    }

    override fun onViewDetachedFromWindow(holder: AudioIssueViewHolder) {
        holder.markDestroyed()
    }

    /**
     * Both checks compare only issueId, so an issue whose other fields change under the same id
     * counts as unchanged and its row is not rebound.
     */
    class AudioIssueDiffCallback : DiffUtil.ItemCallback<AudioIssueViewModel>() {
        override fun areItemsTheSame(oldIssue: AudioIssueViewModel, newIssue: AudioIssueViewModel): Boolean {
            return oldIssue.issueId == newIssue.issueId
        }

        override fun areContentsTheSame(oldIssue: AudioIssueViewModel, newIssue: AudioIssueViewModel): Boolean =
            oldIssue.issueId == newIssue.issueId
    }


    /**
     * Row holder that is its own lifecycle owner, so LiveData updates reach the row only between
     * markResumed and markDestroyed.
     */
    inner class AudioIssueViewHolder(itemView: View) : LifecycleViewHolder(itemView), View.OnClickListener {

        private val binding = AudioIssueBinding.bind(itemView)
        private var issue: AudioIssueViewModel? = null
        private var arguments: Bundle? = null

        init {
            binding.root.setOnClickListener(this)
            binding.cover.clipToOutline = true
        }

        /**
         * Stores the issue and builds the navigation bundle under "audioIssueId". With a null
         * issue, the bundle holds a null id and the title is formatted from null.
         */
        fun bind(audioIssueViewModel: AudioIssueViewModel?) {
            issue = audioIssueViewModel
            arguments = bundleOf("audioIssueId" to audioIssueViewModel?.issueId)

            binding.title.text = binding.root.context.getString(R.string.archiveMainIssueDateFormat, audioIssueViewModel?.title)

            // Aspect ratio of the cover follows the first section's size, if any
            val size = issue?.issue?.run {
                ContentExtensions.getSections(this).getOrNull(0)?.coverSize
            }
            // For a 600 by 800 cover the ratio becomes "600:800". With no sections or no size, the
            // ratio already on the view stays as it was.
            if (size != null) {
                val params = binding.cover.layoutParams as ConstraintLayout.LayoutParams
                params.dimensionRatio = "${size.width}:${size.height}"
            }

            viewModel.loadCover(issue?.issue, binding.cover)
        }

        /**
         * A null progress leaves the bar's current value in place. The max is fixed at 100, so
         * values are read as percentages.
         */
        fun updateProgress(holder: AudioIssueViewHolder, progress: Int?) {
            progress?.let { holder.binding.downloadProgressBar.progress = it }
            holder.binding.downloadProgressBar.max = 100
        }

        /**
         * Exactly one icon is shown for each state except downloading, where the progress bar and
         * the download icon are both visible. Null and any state not listed fall to the last
         * branch and show the lock icon.
         */
        fun updateStatus(holder: AudioIssueViewHolder, downloadState: DownloadState?) {
            when (downloadState) {
                DownloadState.STATE_DOWNLOADABLE -> {
                    holder.binding.downloadProgressBar.visibility = View.INVISIBLE
                    holder.binding.lockIcon.visibility = View.INVISIBLE
                    holder.binding.downloadedIcon.visibility = View.INVISIBLE
                    holder.binding.downloadIcon.visibility = View.VISIBLE
                }
                DownloadState.STATE_DOWNLOADING -> {
                    holder.binding.downloadProgressBar.visibility = View.VISIBLE
                    holder.binding.lockIcon.visibility = View.INVISIBLE
                    holder.binding.downloadedIcon.visibility = View.INVISIBLE
                    holder.binding.downloadIcon.visibility = View.VISIBLE
                }
                DownloadState.STATE_DOWNLOADED, DownloadState.STATE_UPDATE_AVAIL -> {
                    holder.binding.downloadProgressBar.visibility = View.INVISIBLE
                    holder.binding.lockIcon.visibility = View.INVISIBLE
                    holder.binding.downloadedIcon.visibility = View.VISIBLE
                    holder.binding.downloadIcon.visibility = View.INVISIBLE
                }
                else -> {
                    holder.binding.downloadProgressBar.visibility = View.INVISIBLE
                    holder.binding.lockIcon.visibility = View.VISIBLE
                    holder.binding.downloadedIcon.visibility = View.INVISIBLE
                    holder.binding.downloadIcon.visibility = View.INVISIBLE
                }
            }
        }

        override fun markResumed() {
            super.markResumed()
            // Observers are registered with the holder as owner after the base call, and they are
            // tied to whichever issue was bound last.
            issue?.downloadProgress?.observe(this) { updateProgress(this, it) }
            issue?.issueState?.observe(this) { updateStatus(this, it) }
        }

        override fun markDestroyed() {
            // Observers are removed before the base call so none stay attached to the issue after
            // the row leaves the window.
            issue?.downloadProgress?.removeObservers(this)
            issue?.issueState?.removeObservers(this)
            super.markDestroyed()
        }
        override fun onClick(view: View?) {
            // A document without access goes to the buy screen with its id under "issueId". A
            // missing document, or one with access, goes to the details screen with the bundle
            // stored in bind.
            if (view == binding.root) {
                // Issues that are not owned yet lead to the purchase screen
                if (issue?.audioIssue?.document != null) {
                    if (!issue?.audioIssue?.document!!.hasAccess()) {
                        val args = bundleOf("issueId" to issue?.audioIssue?.document!!.id)
                        NavHostFragment.findNavController(fragment).navigate(R.id.action_navigate_to_buy, args, null)
                        return
                    }
                }
                NavHostFragment.findNavController(fragment).navigate(R.id.action_navigate_to_audio_details, arguments, null)
            }
        }

    }
}
