/*
 * Shows a bookmarks list in a RecyclerView that mixes audio-item rows, issue cards and plain text
 * headers, all built from BookmarksViewModel.BookmarkItemContentItem entries. The view type is the
 * layout resource id, picked by which field of an entry is set, and onCreateViewHolder maps that
 * id back to a holder class. Holders are LifecycleViewHolders: the adapter marks them resumed when
 * attached to the window and destroyed when detached. Holders subscribe to their view model's
 * LiveData in markResumed and unsubscribe in markDestroyed, so on-screen state follows the object
 * passed to bind before attachment. Play actions send the item guid and a playlist bundle, cached
 * in extras, to the activity's media controller.
 */
package com.obnomex.app.bookmarks

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.obnomex.app.audio.player.PlayerActivity
import com.obnomex.app.audioviewmodel.AudioItemViewModel
import com.obnomex.app.audioviewmodel.AudioIssueViewModel
import com.obnomex.app.binding.AudioIssueCardBinding
import com.obnomex.app.binding.AudioItemBinding2
import com.obnomex.app.binding.AudioItemTitleBinding
import com.obnomex.app.content.model.AudioIssue
import com.obnomex.app.gui.LifecycleViewHolder
import com.obnomex.app.issue.DownloadState
import com.obnomex.app.issue.ViewUtils
import com.obnomex.p4p.core.App
import com.obnomex.uilib.SwipeLayout
import de.zeit.print.android.R

/**
 * The fragment is used as the navigation host, as the source of the activity for media control and
 * starting PlayerActivity, and as the argument to issue opening and download toggling.
 */
class BookmarksAdapter(
    private val viewModel: BookmarksViewModel,
    private val fragment: Fragment
) : ListAdapter<BookmarksViewModel.BookmarkItemContentItem, LifecycleViewHolder>(SectionDiffCallback()) {

    /**
     * Playlist bundle for the audio items in the list. It stays null until refreshExtras gets a
     * non-null list, or until the play button builds it from currentList.
     */
    private var extras: Bundle? = null

    /**
     * A null list leaves both the shown list and extras unchanged. Extras are built from the
     * passed list right away, even though submitList diffs in the background, and entries without
     * an audio item are skipped by mapNotNull.
     */
    fun refreshExtras(sections: List<BookmarksViewModel.BookmarkItemContentItem>?) {
        if (sections != null) {
            submitList(sections)
            extras = viewModel.playlistBundle(sections.mapNotNull { it.item?.item })
        }
    }

    /**
     * Positions outside 0 until itemCount, for example RecyclerView.NO_POSITION (-1), return false
     * instead of throwing from getItem.
     */
    fun isSelectableAt(position: Int): Boolean {
        if (position !in 0 until itemCount) return false
        return getItem(position).isBookmark()
    }

    /**
     * The checks run in order: item wins over sectionIssue, and sectionIssue wins over
     * sectionText. An entry with both item and sectionIssue set is shown as a bookmark row, and an
     * entry with none of the three gets the empty layout.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return when {
            item.item != null -> R.layout.audio_bookmark_content_item
            item.sectionIssue != null -> R.layout.audio_content_section_issue
            item.sectionText != null -> R.layout.audio_content_section_item
            else -> R.layout.audio_content_item_empty
        }
    }

    /**
     * A plain LifecycleViewHolder, created for the empty layout or any unknown type, matches no
     * branch and is left unbound.
     */
    override fun onBindViewHolder(holder: LifecycleViewHolder, position: Int) {
        val item = getItem(position)
        when (holder) {
            is BookmarkItemHolder -> {
                holder.bind(item.item)
            }
            is SectionIssueHolder -> {
                holder.bind(item.sectionIssue)
            }
            is SectionItemHolder -> {
                holder.bindTitle(item.sectionText)
            }
        }
    }

    /**
     * The view type is the layout id, so it is inflated directly. Any id other than the three
     * known ones gets the base holder, which has no bind logic.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LifecycleViewHolder {
        return LayoutInflater.from(parent.context).inflate(viewType, parent, false).let { view ->
            when (viewType) {
                R.layout.audio_bookmark_content_item -> BookmarkItemHolder(view)
                R.layout.audio_content_section_issue -> SectionIssueHolder(view)
                R.layout.audio_content_section_item -> SectionItemHolder(view)
                else -> LifecycleViewHolder(view)
            }
        }
    }

    /**
     * When the adapter leaves the RecyclerView, every attached child's holder is marked destroyed
     * so its LiveData observers are dropped. The null check skips indices that have no child view.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        for (i in 0..recyclerView.childCount) {
            val view = recyclerView.getChildAt(i)
            if (view != null) {
                val viewHolder = recyclerView.getChildViewHolder(view)
                if (viewHolder is LifecycleViewHolder) {
                    viewHolder.markDestroyed()
                }
            }
        }
    }

    /**
     * Attaching is what starts a holder's observers, and this runs after onBindViewHolder has
     * stored the item to observe.
     */
    override fun onViewAttachedToWindow(holder: LifecycleViewHolder) {
        holder.markResumed()
    }

    /**
     * Detaching removes the observers, so rows that scroll off screen stop receiving updates.
     */
    override fun onViewDetachedFromWindow(holder: LifecycleViewHolder) {
        holder.markDestroyed()
    }

    /**
     * Two entries count as the same when both are audio items with equal guid, or both are issue
     * sections with equal issueId and equal sectionText. Text-only headers and empty entries never
     * match anything, so a diff always treats them as removed and reinserted.
     */
    class SectionDiffCallback : DiffUtil.ItemCallback<BookmarksViewModel.BookmarkItemContentItem>() {
        override fun areItemsTheSame(
            oldSection: BookmarksViewModel.BookmarkItemContentItem,
            newSection: BookmarksViewModel.BookmarkItemContentItem
        ): Boolean {
            return (
                    oldSection.item != null &&
                            newSection.item != null &&
                            oldSection.item?.guid == newSection.item?.guid
                    ) ||
                    (
                            oldSection.sectionIssue != null &&
                                    newSection.sectionIssue != null &&
                                    oldSection.sectionIssue?.issueId == newSection.sectionIssue?.issueId &&
                                    oldSection.sectionText == newSection.sectionText
                            )
        }

        /**
         * This uses the same test as areItemsTheSame, so a matched entry is never rebound by a
         * diff. Title and text changes for a kept guid do not reach the screen; only
         * LiveData-observed state does.
         */
        override fun areContentsTheSame(
            oldSection: BookmarksViewModel.BookmarkItemContentItem,
            newSection: BookmarksViewModel.BookmarkItemContentItem
        ): Boolean {
            return (
                    oldSection.item != null &&
                            newSection.item != null &&
                            oldSection.item?.guid == newSection.item?.guid
                    ) ||
                    (
                            oldSection.sectionIssue != null &&
                                    newSection.sectionIssue != null &&
                                    oldSection.sectionIssue?.issueId == newSection.sectionIssue?.issueId &&
                                    oldSection.sectionText == newSection.sectionText
                            )
        }
    }

    /**
     * One holder serves one bookmarked audio row. It supports swipe-to-delete, and a single
     * onClick dispatches on which child view was tapped.
     */
    inner class BookmarkItemHolder(itemView: View) :
        LifecycleViewHolder(itemView), View.OnClickListener, SwipeLayout.OnSwipeListener {

        /**
         * Set by bind and possibly null. Every action goes through safe calls, so with a null item
         * the clicks and the swipe do nothing.
         */
        private var item: AudioItemViewModel? = null
        private val binding = AudioItemBinding2.bind(itemView)

        /**
         * Every listener is this holder, so onClick must compare the incoming view against each
         * binding field. clipToOutline makes the download button draw only inside its outline.
         */
        init {
            binding.root.setOnSwipeListener(this)
            binding.mainView.setOnClickListener(this)
            binding.deleteView.setOnClickListener(this)
            binding.downloadButton.setOnClickListener(this)
            binding.bookmarkButton.setOnClickListener(this)
            binding.playButton.setOnClickListener(this)
            binding.pauseButton.setOnClickListener(this)
            ViewUtils.expandTouchArea(binding.deleteView)
            ViewUtils.expandTouchArea(binding.downloadButton)
            ViewUtils.expandTouchArea(binding.bookmarkButton)
            ViewUtils.expandTouchArea(binding.playButton)
            ViewUtils.expandTouchArea(binding.pauseButton)
            binding.downloadButton.clipToOutline = true
        }

        /**
         * Progress is treated as a percentage out of 100.
         */
        fun bindDownloadProgress(progress: Int) {
            binding.downloadProgress.progress = progress
            binding.downloadProgress.max = 100
        }

        /**
         * INVISIBLE rather than GONE keeps both buttons' space, so play and pause swap in place
         * without shifting the layout. The progress bar is activated only while playback is
         * stopped.
         */
        fun bindPlaybackState(playing: Boolean) {
            binding.pauseButton.visibility = if (playing) View.VISIBLE else View.INVISIBLE
            binding.playButton.visibility = if (playing) View.INVISIBLE else View.VISIBLE
            binding.progress.isActivated = !playing
        }

        fun bindBookmarkedState(bookmarked: Boolean) {
            binding.bookmarkButton.isActivated = bookmarked
        }

        fun bindPlayProgress(progress: Int) {
            binding.progress.progress = progress
            binding.progress.max = 100
        }

        /**
         * The download button stays visible in every state, and at most one status text is
         * visible. Texts use GONE so they collapse, while icons use INVISIBLE to keep their slot.
         * Update-available reuses the downloaded icon with the update text, and null or any other
         * state looks like downloadable.
         */
        fun bindDownloadState(state: DownloadState?) {
            when (state) {
                DownloadState.STATE_DOWNLOADABLE -> {
                    binding.downloadButton.visibility = View.VISIBLE
                    binding.downloadProgress.visibility = View.INVISIBLE
                    binding.notDownloadedIcon.visibility = View.VISIBLE
                    binding.downloadedIcon.visibility = View.INVISIBLE
                    binding.notDownloadedText.visibility = View.VISIBLE
                    binding.downloadedText.visibility = View.GONE
                    binding.downloadUpdateText.visibility = View.GONE
                    binding.downloadProgressText.visibility = View.GONE
                }
                DownloadState.STATE_PARTIAL_DOWNLOADED -> {
                    binding.downloadButton.visibility = View.VISIBLE
                    binding.downloadProgress.visibility = View.VISIBLE
                    binding.notDownloadedIcon.visibility = View.INVISIBLE
                    binding.downloadedIcon.visibility = View.INVISIBLE
                    binding.notDownloadedText.visibility = View.GONE
                    binding.downloadedText.visibility = View.GONE
                    binding.downloadUpdateText.visibility = View.GONE
                    binding.downloadProgressText.visibility = View.VISIBLE
                }
                DownloadState.STATE_DOWNLOADED -> {
                    binding.downloadButton.visibility = View.VISIBLE
                    binding.downloadProgress.visibility = View.INVISIBLE
                    binding.notDownloadedIcon.visibility = View.INVISIBLE
                    binding.downloadedIcon.visibility = View.VISIBLE
                    binding.notDownloadedText.visibility = View.GONE
                    binding.downloadedText.visibility = View.VISIBLE
                    binding.downloadUpdateText.visibility = View.GONE
                    binding.downloadProgressText.visibility = View.GONE
                }
                DownloadState.STATE_UPDATE_AVAIL -> {
                    binding.downloadButton.visibility = View.VISIBLE
                    binding.downloadProgress.visibility = View.INVISIBLE
                    binding.notDownloadedIcon.visibility = View.INVISIBLE
                    binding.downloadedIcon.visibility = View.VISIBLE
                    binding.notDownloadedText.visibility = View.GONE
                    binding.downloadedText.visibility = View.GONE
                    binding.downloadUpdateText.visibility = View.VISIBLE
                    binding.downloadProgressText.visibility = View.GONE
                }
                else -> {
                    binding.downloadButton.visibility = View.VISIBLE
                    binding.downloadProgress.visibility = View.INVISIBLE
                    binding.notDownloadedIcon.visibility = View.VISIBLE
                    binding.downloadedIcon.visibility = View.INVISIBLE
                    binding.notDownloadedText.visibility = View.VISIBLE
                    binding.downloadedText.visibility = View.GONE
                    binding.downloadUpdateText.visibility = View.GONE
                    binding.downloadProgressText.visibility = View.GONE
                }
            }
        }

        /**
         * The swipe position is ignored. The holder's own item is unbookmarked and reported to the
         * view model, the same as the bookmark and delete buttons.
         */
        override fun onSwipeDelete(position: Int) {
            item?.let {
                it.removeBookmark()
                viewModel.audioBookmarkRemoved(it)
            }
        }

        /**
         * The base call runs before any observers are added, and each observer uses this holder as
         * its LifecycleOwner. Observers attach to whatever item bind stored last.
         */
        override fun markResumed() {
            super.markResumed()
            item?.bookmarked?.observe(this) { bindBookmarkedState(it) }
            item?.playing?.observe(this) { bindPlaybackState(it) }
            item?.playbackProgress?.observe(this) { bindPlayProgress(it) }
            item?.downloadProgress?.observe(this) { bindDownloadProgress(it) }
            item?.itemState?.observe(this) { bindDownloadState(it) }
        }

        /**
         * Observers on the current item are removed before the base class marks the holder
         * destroyed.
         */
        override fun markDestroyed() {
            item?.bookmarked?.removeObservers(this)
            item?.playing?.removeObservers(this)
            item?.playbackProgress?.removeObservers(this)
            item?.downloadProgress?.removeObservers(this)
            item?.itemState?.removeObservers(this)
            super.markDestroyed()
        }

        /**
         * Only static text is set here. Bookmark, playback and download state arrive through the
         * observers that markResumed adds after attachment.
         */
        fun bind(item: AudioItemViewModel?) {
            this.item = item
            binding.title.text = item?.title
            binding.subtitle.text = item?.itemDescription
            binding.audioItemAuthor.text = item?.subtitle
            binding.duration.text = item?.durationText
        }

        /**
         * Main view and play button act only if the item is already downloaded or the view model
         * reports network for the action. Otherwise the tap is ignored.
         */
        override fun onClick(view: View?) {
            val downloadState = DownloadState.STATE_DOWNLOADED
            when (view) {
                binding.mainView -> {
                    if (item?.itemState?.value == downloadState ||
                        viewModel.hasNetworkForAction()
                    ) {
                        // An item whose parent is an AudioIssue without access opens that issue
                        // through the issue opener instead of playing.
                        val parent = item?.item?.parent

                        if (parent is AudioIssue && !parent.hasAccess()) {
                            App.get().issueOpener.openIssue(parent.document, fragment)
                            return
                        }

                        item?.guid?.let { guid ->
                            fragment.activity?.mediaController?.transportControls?.playFromMediaId(
                                guid,
                                extras
                            )
                        }

                        // The player screen opens whenever the check passes, even if guid was null
                        // and nothing was sent to the controller.
                        val intent = Intent(fragment.requireActivity(), PlayerActivity::class.java)
                        fragment.requireActivity().startActivity(intent)
                    }
                }
                binding.playButton -> {
                    if (item?.itemState?.value == downloadState ||
                        viewModel.hasNetworkForAction()
                    ) {
                        // This uses the same access gate as the main view, so a locked issue opens
                        // instead of playing.
                        val parent = item?.item?.parent

                        if (parent is AudioIssue && !parent.hasAccess()) {
                            App.get().issueOpener.openIssue(parent.document, fragment)
                            return
                        }

                        // Without a guid nothing is sent.
                        item?.guid?.let { guid ->
                            if (extras == null) {
                                // If refreshExtras never ran, the playlist is built from the shown
                                // list and cached for later clicks.
                                extras = viewModel.playlistBundle(currentList.mapNotNull { it.item?.item })
                            }
                            fragment.activity?.mediaController?.transportControls?.playFromMediaId(
                                guid,
                                Bundle(extras).apply {
                                    putLong("playback_position", -2L)
                                }
                            )
                        }
                    }
                }
                binding.pauseButton -> {
                    // This pauses whatever the controller is playing, whichever row was tapped.
                    fragment.activity?.mediaController?.transportControls?.pause()
                }
                binding.downloadButton -> {
                    // This toggles the download for the row's item, and the fragment is passed
                    // into the item view model.
                    item?.toggleDownload(fragment)
                }
                binding.bookmarkButton -> {
                    item?.let {
                        it.removeBookmark()
                        viewModel.audioBookmarkRemoved(it)
                    }
                }
                // The swipe-revealed delete view does the same removal as the bookmark button.
                binding.deleteView -> {
                    item?.let {
                        it.removeBookmark()
                        viewModel.audioBookmarkRemoved(it)
                    }
                }
            }
        }
    }

    /**
     * A text header row with no observers, relying only on the inherited lifecycle hooks.
     */
    inner class SectionItemHolder(itemView: View) : LifecycleViewHolder(itemView) {
        private val binding = AudioItemTitleBinding.bind(itemView)

        /**
         * The background color is set on every bind, so recycled rows always get the section
         * color.
         */
        fun bindTitle(title: String?) {
            binding.root.setBackgroundColor(
                binding.root.context.getColor(
                    R.color.sectionBookmarksBackgroundColor
                )
            )
            binding.title.text = title
        }
    }

    /**
     * An issue card row that shows the cover and download state, and navigates to the issue's
     * audio details when tapped.
     */
    inner class SectionIssueHolder(itemView: View) : LifecycleViewHolder(itemView),
        View.OnClickListener {

        private var section: AudioIssueViewModel? = null
        private val binding = AudioIssueCardBinding.bind(itemView)
        /**
         * Built in bind with the section's issueId, which is null when the section is null. It
         * stays null before the first bind, so early clicks do nothing.
         */
        private var navArgs: Bundle? = null

        init {
            binding.root.setOnClickListener(this)
            binding.cover.clipToOutline = true
        }

        fun bindDownloadProgress(progress: Int) {
            binding.downloadProgressBar.progress = progress
            binding.downloadProgressBar.max = 100
        }

        fun bindDownloadState(state: DownloadState?) {
            // Downloaded and update-available look the same here. Null or any unlisted state shows
            // only the lock icon.
            when (state) {
                DownloadState.STATE_DOWNLOADABLE -> {
                    binding.downloadProgressBar.visibility = View.INVISIBLE
                    binding.lockIcon.visibility = View.INVISIBLE
                    binding.downloadedIcon.visibility = View.INVISIBLE
                    binding.downloadIcon.visibility = View.VISIBLE
                }
                DownloadState.STATE_PARTIAL_DOWNLOADED -> {
                    binding.downloadProgressBar.visibility = View.VISIBLE
                    binding.lockIcon.visibility = View.INVISIBLE
                    binding.downloadedIcon.visibility = View.INVISIBLE
                    binding.downloadIcon.visibility = View.VISIBLE
                }
                DownloadState.STATE_DOWNLOADED,
                DownloadState.STATE_UPDATE_AVAIL -> {
                    binding.downloadProgressBar.visibility = View.INVISIBLE
                    binding.lockIcon.visibility = View.INVISIBLE
                    binding.downloadedIcon.visibility = View.VISIBLE
                    binding.downloadIcon.visibility = View.INVISIBLE
                }
                else -> {
                    binding.downloadProgressBar.visibility = View.INVISIBLE
                    binding.lockIcon.visibility = View.VISIBLE
                    binding.downloadedIcon.visibility = View.INVISIBLE
                    binding.downloadIcon.visibility = View.INVISIBLE
                }
            }
        }

        /**
         * This observes download progress and issue state of the section stored by bind, with the
         * holder as the lifecycle owner.
         */
        override fun markResumed() {
            super.markResumed()
            section?.downloadProgress?.observe(this) { bindDownloadProgress(it) }
            section?.issueState?.observe(this) { bindDownloadState(it) }
        }

        /**
         * Observers on the current section are removed before the base class finishes the destroy.
         */
        override fun markDestroyed() {
            section?.downloadProgress?.removeObservers(this)
            section?.issueState?.removeObservers(this)
            super.markDestroyed()
        }

        fun bind(section: AudioIssueViewModel?) {
            this.section = section
            // The argument key is the name the audio details destination reads.
            navArgs = bundleOf("audioIssueId" to section?.issueId)
            binding.title.text = binding.root.context.getString(
                R.string.bookmarksAudioIssueDateFormat,
                section?.title
            )
            binding.root.setBackgroundColor(
                binding.root.context.getColor(
                    R.color.sectionBookmarksBackgroundColor
                )
            )
            // Cover loading is delegated to the section view model, and nothing loads when the
            // section is null.
            section?.loadCover(binding.cover)
        }

        override fun onClick(view: View?) {
            navArgs?.let {
                // Navigation goes through the fragment's NavController with null NavOptions.
                NavHostFragment.findNavController(fragment).navigate(
                    R.id.action_navigate_to_audio_details,
                    it,
                    null
                )
            }
        }
    }
}
