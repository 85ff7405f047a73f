/*
 * Shows a mixed list of section titles and issue rows in a RecyclerView, picking a layout per item
 * type and diffing list updates with ArchiveDiffCallback. Issue rows are lifecycle-aware holders:
 * attaching a row to the window resumes it and subscribes it to its issue view model's LiveData,
 * and detaching removes those subscriptions. Observed progress, download state, selection and
 * edit-mode values drive the progress bar, status icons and delete checkbox. Clicks on a row or
 * its checkbox go to AllArchiveViewModel together with the hosting fragment.
 */
package com.obnomex.app.archive.all

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.obnomex.app.archive.all.state.ArchiveItem
import com.obnomex.app.audioviewmodel.IssueDownloadViewModel
import com.obnomex.app.audioviewmodel.BaseIssueViewModel
import com.obnomex.app.binding.IssueItemBinding
import com.obnomex.app.binding.SectionTitleBinding
import com.obnomex.app.content.ContentExtensions.getDownloadState
import com.obnomex.app.issue.DownloadState as IssueState
import com.obnomex.app.gui.LifecycleViewHolder
import de.zeit.print.android.R

class AllArchiveAdapter(
    private val viewModel: AllArchiveViewModel,
    private val fragment: Fragment
) : ListAdapter<ArchiveItem, LifecycleViewHolder>(ArchiveDiffCallback()) {

    /**
     * The layout resource id doubles as the view type, so onCreateViewHolder can inflate it
     * directly and choose the holder from the same value.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is ArchiveItem.SectionItem -> R.layout.all_archive_section_item
        is ArchiveItem.IssueItem -> R.layout.all_archive_issue_item
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LifecycleViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(viewType, parent, false)
        // An unknown view type falls back to a plain LifecycleViewHolder, which onBindViewHolder
        // then leaves unbound.
        return when (viewType) {
            R.layout.all_archive_section_item -> SectionViewHolder(view)
            R.layout.all_archive_issue_item -> IssueViewHolder(view)
            else -> LifecycleViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: LifecycleViewHolder, position: Int) {
        val item = getItem(position)
        // The casts rely on getItemViewType having produced the holder type that matches this
        // position's item type.
        if (holder is SectionViewHolder) holder.bind(item as ArchiveItem.SectionItem)
        else if (holder is IssueViewHolder) holder.bind(item as ArchiveItem.IssueItem)
    }

    /**
     * Observation follows window attachment rather than binding, so only rows that are attached
     * hold observers.
     */
    override fun onViewAttachedToWindow(holder: LifecycleViewHolder) {
        holder.markResumed()
    }

    override fun onViewDetachedFromWindow(holder: LifecycleViewHolder) {
        holder.markDestroyed()
    }

    inner class SectionViewHolder(itemView: View) : LifecycleViewHolder(itemView) {
        private val binding = SectionTitleBinding.bind(itemView)

        fun bind(item: ArchiveItem.SectionItem) {
            binding.sectionTitle.text = item.title
        }
    }

    inner class IssueViewHolder(itemView: View) : LifecycleViewHolder(itemView), View.OnClickListener {
        private val binding = IssueItemBinding.bind(itemView)
        private val context: Context by lazy { itemView.context }

        /**
         * Set by bind; while it is still null, markResumed returns without observing anything.
         */
        private var issue: BaseIssueViewModel? = null

        init {
            binding.issueItemCover.clipToOutline = true
        }

        fun bind(issue: ArchiveItem.IssueItem) {
            // A row rebound while on screen (an updated issue) moves its observers to the new view model.
            val rebound = this.issue != null && lifecycle.currentState == Lifecycle.State.RESUMED
            // markDestroyed removes observers from this.issue, so it must run before the swap;
            // swapping first would leave the old view model's observers attached.
            if (rebound) markDestroyed()
            this.issue = issue.item
            if (rebound) markResumed()

            val vm = this.issue!!
            binding.issueReleaseDateText.text =
                context.getString(R.string.archiveMainIssueDateFormat, vm.title)
            vm.loadCover(binding.issueItemCover)

            // Both the row and the checkbox share one onClick, so ticking the checkbox also goes
            // through viewModel.onIssueClicked.
            binding.root.setOnClickListener(this)
            binding.issueDeleteCheckbox.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // The listeners are only set in bind, so issue is non-null whenever a click arrives.
            viewModel.onIssueClicked(this.issue!!, fragment)
        }

        override fun markResumed() {
            super.markResumed()

            val vm = issue ?: return

            // Each observe uses this holder as its LifecycleOwner, and a resumed holder counts as
            // active. LiveData that already holds a value delivers it straight away, so the row is
            // filled in as soon as it attaches.
            vm.downloadProgress.observe(this, ::updateProgress)
            vm.issueState.observe(this, ::updateState)
            viewModel.selectedIssue.observe(this, ::onSelectedIssueChanged)
            vm.availabilityFlag.observe(this, ::onEditModeSelected)
            vm.availability.observe(this, ::onEditModeChanged)

            val downloadViewModel = issue as? IssueDownloadViewModel
            // docAccessUpdated exists only on IssueDownloadViewModel; other view model types skip
            // this subscription.
            downloadViewModel?.issueRepository?.docAccessUpdated?.observe(this, ::onDocAccessUpdated)
        }

        override fun markDestroyed() {
            val vm = issue ?: return

            vm.downloadProgress.removeObservers(this)
            vm.issueState.removeObservers(this)
            viewModel.selectedIssue.removeObservers(this)
            vm.availabilityFlag.removeObservers(this)

            val downloadViewModel = issue as? IssueDownloadViewModel
            downloadViewModel?.issueRepository?.docAccessUpdated?.removeObservers(this)
            super.markDestroyed()
        }

        private fun onDocAccessUpdated(updated: Boolean?) {
            // Ignores the flag's value, recomputes the state from the issue itself and renders it
            // the same way as an issueState update.
            val s = getDownloadState(issue!!.issue)
            updateState(s)
        }

        private fun onEditModeSelected(availability: Boolean) {
            binding.issueDeleteCheckbox.isActivated = availability
        }

        private fun onEditModeChanged(editMode: Boolean) {
            binding.issueDeleteCheckbox.visibility = if (editMode) View.VISIBLE else View.GONE
            binding.issueDeleteCheckboxBg.visibility = if (editMode) View.VISIBLE else View.GONE
            // Re-reads the current flag so the checkbox looks right when it appears; a null value
            // counts as not activated.
            binding.issueDeleteCheckbox.isActivated = issue!!.availabilityFlag.value == true
        }

        private fun onSelectedIssueChanged(selectedIssueId: Int) {
            // Only the row whose issue id equals the selected id marks its cover as selected.
            binding.issueItemCover.isSelected = selectedIssueId == issue!!.issue.id
        }

        private fun updateProgress(progress: Int) {
            binding.downloadProgressBar.apply {
                this.progress = progress
                // With max fixed at 100, progress is a percentage; for example, 40 fills 40% of
                // the bar.
                this.max = 100
            }
        }

        private fun updateState(state: IssueState) {
            // For example, STATE_DOWNLOADING shows the progress bar and download icon and hides
            // the lock and downloaded icons. INVISIBLE keeps each hidden view's layout space.
            binding.downloadProgressBar.visibility = if (state in listOf(IssueState.STATE_DOWNLOAD_QUEUED, IssueState.STATE_DOWNLOADING)) View.VISIBLE else View.INVISIBLE
            binding.lockIcon.visibility = if (state in listOf(IssueState.STATE_UNDEFINED, IssueState.STATE_NO_ACCESS)) View.VISIBLE else View.INVISIBLE
            binding.downloadedIcon.visibility = if (state in listOf(IssueState.STATE_UPDATE_AVAIL, IssueState.STATE_DOWNLOADED)) View.VISIBLE else View.INVISIBLE
            binding.downloadIcon.visibility = if (state in listOf(IssueState.STATE_DOWNLOADABLE, IssueState.STATE_PARTIAL_DOWNLOADED, IssueState.STATE_DOWNLOAD_QUEUED, IssueState.STATE_DOWNLOADING)) View.VISIBLE else View.INVISIBLE
            when (state) {
                IssueState.STATE_PARTIAL_DOWNLOADED,
                IssueState.STATE_DOWNLOAD_QUEUED,
                IssueState.STATE_DOWNLOADING,
                IssueState.STATE_DOWNLOADABLE -> {
                    // The tint is applied only in these download-icon states; other states keep
                    // whatever tint the icon already has.
                    binding.downloadIcon.imageTintList = ColorStateList.valueOf(context.getColor((R.color.circleDownloadIconTint)))
                }
                else -> {}
            }
        }
    }

    private class ArchiveDiffCallback : DiffUtil.ItemCallback<ArchiveItem>() {
        /**
         * Sections match by title and issues by their issue object, so a new view model for the
         * same issue counts as the same row and is rebound in place.
         */
        override fun areItemsTheSame(oldItem: ArchiveItem, newItem: ArchiveItem): Boolean {
            return when (oldItem) {
                is ArchiveItem.SectionItem -> newItem is ArchiveItem.SectionItem && oldItem.title == newItem.title
                is ArchiveItem.IssueItem -> newItem is ArchiveItem.IssueItem && oldItem.item.issue == newItem.item.issue
            }
        }

        override fun areContentsTheSame(oldItem: ArchiveItem, newItem: ArchiveItem): Boolean {
            // Relies on ArchiveItem equality; if the contents differ, the row is rebound through
            // bind.
            return oldItem == newItem
        }
    }
}
