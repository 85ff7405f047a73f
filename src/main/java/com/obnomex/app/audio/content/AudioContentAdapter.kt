/*
 * Feeds a RecyclerView with a flat list of AudioContentViewModel rows, each an audio item, an
 * issue card, a section title or none of these, and picks a layout and holder for each row kind.
 * submitSections submits the list and caches a playlist bundle built from the item rows; the item
 * holders hand that bundle to the activity's media controller when playback starts. Holders are
 * LifecycleViewHolders: attaching to the window resumes them and detaching destroys them. The
 * issue and item holders start observing their view model's LiveData in markResumed and remove
 * those observers in markDestroyed, so bind must set the view model before the view is attached.
 * Clicks on rows whose issue has no access go to the app's issue opener; otherwise they navigate
 * to details or start playback.
 */
package com.obnomex.app.audio.content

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
import com.obnomex.app.audioviewmodel.AudioIssueViewModel
import com.obnomex.app.audioviewmodel.AudioItemViewModel
import com.obnomex.app.binding.AudioIssueCardBinding
import com.obnomex.app.binding.AudioItemBinding3
import com.obnomex.app.binding.AudioItemTitleBinding
import com.obnomex.app.gui.LifecycleViewHolder
import com.obnomex.app.issue.DownloadState
import com.obnomex.app.issue.DownloadState.STATE_DOWNLOADED
import com.obnomex.app.issue.DownloadState.STATE_DOWNLOADING
import com.obnomex.app.issue.DownloadState.STATE_UPDATE_AVAIL
import com.obnomex.app.issue.DownloadState.STATE_DOWNLOADABLE
import com.obnomex.app.issue.ViewUtils
import com.obnomex.app.content.model.AudioIssue
import com.obnomex.p4p.core.App
import de.zeit.print.android.R

/**
 * The fragment is used for navigation, for starting PlayerActivity, for reaching its activity's
 * media controller, and as the argument to the issue opener and to toggleDownload.
 */
class AudioContentAdapter(private val viewModel: AudioContentViewModel, private val fragment: Fragment) :
	ListAdapter<AudioContentViewModel.AudioItemContentItem, RecyclerView.ViewHolder>(ItemDiffCallback()) {

	/**
	 * Playlist bundle for the current item rows. submitSections sets it, and the play button
	 * builds it lazily if it is still null. The row click passes it as it is, even when it is
	 * null.
	 */
	private var playbackExtras: Bundle? = null

	/**
	 * Null content is ignored completely, so the previous list and cached extras stay. Each
	 * non-null submit rebuilds the extras from the rows whose item?.item is non-null, in list
	 * order.
	 */
	fun submitSections(content: List<AudioContentViewModel.AudioItemContentItem>?) {
		if (content != null) {
			submitList(content)
			// cache the playback extras list
			playbackExtras = viewModel.buildPlaylistBundle(content.mapNotNull { it.item?.item })
		}
	}

	/**
	 * The bounds check keeps getItem from being called out of range. For example, position -1 or
	 * position itemCount returns false.
	 */
	fun isPlayableAt(position: Int): Boolean {
		if (position >= 0 && position < itemCount) {
			return getItem(position).hasItem
		}
		return false
	}

	/**
	 * The layout resource id doubles as the view type, so onCreateViewHolder can inflate it
	 * directly. The checks run in order, so a row with both item and sectionIssue set is shown as
	 * an item.
	 */
	override fun getItemViewType(position: Int): Int {
		val item = getItem(position)
		return if (item.item != null) {
			R.layout.audio_content_item
		} else if (item.sectionIssue != null) {
			R.layout.audio_content_section_issue
		} else if (item.sectionText != null) {
			R.layout.audio_content_section_item
		} else {
			R.layout.audio_content_item_empty
		}
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		// Every holder made by onCreateViewHolder is a LifecycleViewHolder, so this cast holds.
		// The plain holder used for the empty layout matches no branch and binds nothing.
		val holder = holder as LifecycleViewHolder
		val item = getItem(position)
		if (holder is AudioItemViewHolder) {
			holder.bind(item.item)
		} else if (holder is SectionIssueViewHolder) {
			holder.bind(item.sectionIssue)
		} else if (holder is SectionItemViewHolder) {
			holder.bindTitle(item.sectionText)
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		val inflater = LayoutInflater.from(parent.context)
		// The view type is inflated as the layout because getItemViewType returns layout ids.
		// attachToRoot is false because RecyclerView adds the view itself.
		val view = inflater.inflate(viewType, parent, false)
		return when (viewType) {
			R.layout.audio_content_item -> AudioItemViewHolder(view)
			R.layout.audio_content_section_issue -> SectionIssueViewHolder(view)
			R.layout.audio_content_section_item -> SectionItemViewHolder(view)
			else -> LifecycleViewHolder(view)
		}
	}

	/**
	 * Attaching resumes the holder, which starts its LiveData observers. prepareCoachMode runs on
	 * every attach, that is, for each row that scrolls into view.
	 */
	override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
		val holder = holder as LifecycleViewHolder
		holder.markResumed()

		// try to prepare the coach mode
		viewModel.prepareCoachMode()
	}

	/**
	 * Destroying on detach removes the observers while the row is off screen. A holder that is
	 * attached again is resumed and registers its observers again.
	 */
	override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
		val holder = holder as LifecycleViewHolder
		holder.markDestroyed()
	}

	/**
	 * Destroys the holder of each child view still present, so their observers are removed when
	 * the adapter leaves the RecyclerView. Indices with no child return null and are skipped.
	 */
	override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
		for (i in 0..recyclerView.childCount) {
			val childView = recyclerView.getChildAt(i)
			if (childView != null) {
				val viewHolder = recyclerView.findContainingViewHolder(childView)
				if (viewHolder is LifecycleViewHolder) {
					viewHolder.markDestroyed()
				}
			}
		}
	}

	/**
	 * Issue card row. It shows the cover, title and download state, and opens the issue or its
	 * audio details when tapped.
	 */
	inner class SectionIssueViewHolder(itemView: View) : LifecycleViewHolder(itemView), View.OnClickListener {

		private var issue: AudioIssueViewModel? = null
		private val binding = AudioIssueCardBinding.bind(itemView)
		/**
		 * Built in bind, this holds the issueId under "audioIssueId" for the details destination.
		 * If issue is null the bundle holds a null value.
		 */
		private var issueArguments: Bundle? = null

		init {
			binding.root.setOnClickListener(this)
			// Clips the cover image to the view's outline, so it follows the shape of its
			// background.
			binding.cover.clipToOutline = true
		}

		/**
		 * The observers use this holder as lifecycle owner. RecyclerView binds before it attaches,
		 * so they follow the view model set by the latest bind. If issue is null, nothing is
		 * observed.
		 */
		override fun markResumed() {
			super.markResumed()

			// observe the issue while the holder is resumed
			val item = issue
			item?.downloadProgress?.observe(this) { updateDownloadProgress(it) }
			item?.issueState?.observe(this) { updateStateVisibility(it) }
		}

		/**
		 * Removes the observers from the same issue reference they were registered on, before the
		 * base class ends the lifecycle.
		 */
		override fun markDestroyed() {
			val item = issue
			item?.downloadProgress?.removeObservers(this)
			item?.issueState?.removeObservers(this)
			super.markDestroyed()
		}

		fun bind(issue: AudioIssueViewModel?) {
			this.issue = issue
			this.issueArguments = bundleOf("audioIssueId" to issue?.issueId)
			binding.run {
				// title
				title.text = root.context.getString(R.string.audioSectionIssueDateFormat, issue?.title)
				// cover
				issue?.loadCover(cover)
			}
		}

		/**
		 * With max 100, the value is read as a percentage, so 40 fills 40 percent of the bar.
		 */
		fun updateDownloadProgress(progress: Int) {
			binding.downloadProgressBar.progress = progress
			binding.downloadProgressBar.max = 100
		}

		/**
		 * Four states are mapped. Any other value, including null, shows only the lock icon. While
		 * downloading, the download icon stays visible next to the progress bar. Downloaded and
		 * update available look the same on the card.
		 */
		fun updateStateVisibility(state: DownloadState?) {
			when (state) {
				STATE_DOWNLOADABLE -> {
					binding.downloadProgressBar.visibility = View.INVISIBLE
					binding.lockIcon.visibility = View.INVISIBLE
					binding.downloadedIcon.visibility = View.INVISIBLE
					binding.downloadIcon.visibility = View.VISIBLE

				}
				STATE_DOWNLOADING -> {
					binding.downloadProgressBar.visibility = View.VISIBLE
					binding.lockIcon.visibility = View.INVISIBLE
					binding.downloadedIcon.visibility = View.INVISIBLE
					binding.downloadIcon.visibility = View.VISIBLE
				}
				STATE_DOWNLOADED -> {
					binding.downloadProgressBar.visibility = View.INVISIBLE
					binding.lockIcon.visibility = View.INVISIBLE
					binding.downloadedIcon.visibility = View.VISIBLE
					binding.downloadIcon.visibility = View.INVISIBLE
				}
				STATE_UPDATE_AVAIL -> {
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
		 * Only root clicks act, and nothing happens when issue or its audioIssue is null. Without
		 * access, the issue's document goes to the issue opener with the fragment. With access, it
		 * navigates to the audio details using issueArguments.
		 */
		override fun onClick(v: View) {
			if (v == binding.root) {
				issue?.audioIssue?.let { audioIssue ->

					// switch the activity of the fragment, pay the audioIssue first
					if (!audioIssue.hasAccess()) {
						issue?.audioIssue?.let {
							App.get().getIssueOpener().openIssue(it.document, fragment)
						}
					} else {
						if (issueArguments != null) {
							NavHostFragment.findNavController(fragment)
								.navigate(R.id.action_navigate_to_audio_details, issueArguments)
						}
					}
				}
			}
		}
	}

	/**
	 * Section title row. It only sets text and registers no observers.
	 */
	inner class SectionItemViewHolder(itemView: View) : LifecycleViewHolder(itemView) {
		private val binding = AudioItemTitleBinding.bind(itemView)
		fun bindTitle(title: String?) {
			binding.title.text = title
		}
	}

	/**
	 * Audio item row. All five click targets share this listener, and onClick tells them apart by
	 * view identity.
	 */
	inner class AudioItemViewHolder(itemView: View) : LifecycleViewHolder(itemView), View.OnClickListener {
		private var issue: AudioItemViewModel? = null
		private val binding = AudioItemBinding3.bind(itemView)

		init {
			binding.root.setOnClickListener(this)
			binding.downloadButton.setOnClickListener(this)
			binding.downloadButton.clipToOutline = true
			binding.bookmarkButton.setOnClickListener(this)
			binding.playButton.setOnClickListener(this)
			binding.pauseButton.setOnClickListener(this)

			// increase the touch area of the bookmark button
			ViewUtils.expandTouchArea(binding.bookmarkButton)
		}

		fun updateBookmarkState(isBookmarked: Boolean) {
			binding.bookmarkButton.isActivated = isBookmarked
		}

		/**
		 * The play and pause buttons swap visibility, so only one of them shows. The progress view
		 * is activated only while not playing.
		 */
		fun updatePlayPauseState(isPlaying: Boolean) {
			binding.pauseButton.visibility = if (isPlaying) View.VISIBLE else View.INVISIBLE
			binding.playButton.visibility = if (isPlaying) View.INVISIBLE else View.VISIBLE
			binding.progress.isActivated = !isPlaying
		}

		fun updatePlaybackProgress(progress: Int) {
			binding.progress.progress = progress
			binding.progress.max = 100
		}

		fun updateDownloadProgress(progress: Int) {
			binding.downloadProgress.progress = progress
			binding.downloadProgress.max = 100
		}

		/**
		 * Each state shows at most one of the two icons and exactly one of the four texts. The
		 * other texts are GONE, so they take no space. The download button is visible in every
		 * state. Null or unknown states render like STATE_DOWNLOADABLE.
		 */
		fun updateDownloadState(state: DownloadState?) {
			when (state) {
				STATE_DOWNLOADABLE -> {
					binding.downloadButton.visibility = View.VISIBLE
					binding.downloadProgress.visibility = View.INVISIBLE

					// mutually exclusive
					binding.notDownloadedIcon.visibility = View.VISIBLE
					binding.downloadedIcon.visibility = View.INVISIBLE

					binding.notDownloadedText.visibility = View.VISIBLE
					binding.downloadedText.visibility = View.GONE
					binding.downloadUpdateText.visibility = View.GONE
					binding.downloadProgressText.visibility = View.GONE
				}
				STATE_DOWNLOADING -> {
					binding.downloadButton.visibility = View.VISIBLE
					binding.downloadProgress.visibility = View.VISIBLE

					// mutually exclusive
					binding.notDownloadedIcon.visibility = View.INVISIBLE
					binding.downloadedIcon.visibility = View.INVISIBLE

					binding.notDownloadedText.visibility = View.GONE
					binding.downloadedText.visibility = View.GONE
					binding.downloadUpdateText.visibility = View.GONE
					binding.downloadProgressText.visibility = View.VISIBLE
				}
				STATE_DOWNLOADED -> {
					binding.downloadButton.visibility = View.VISIBLE
					binding.downloadProgress.visibility = View.INVISIBLE

					// mutually exclusive
					binding.notDownloadedIcon.visibility = View.INVISIBLE
					binding.downloadedIcon.visibility = View.VISIBLE

					binding.notDownloadedText.visibility = View.GONE
					binding.downloadedText.visibility = View.VISIBLE
					binding.downloadUpdateText.visibility = View.GONE
					binding.downloadProgressText.visibility = View.GONE
				}
				STATE_UPDATE_AVAIL -> {
					binding.downloadButton.visibility = View.VISIBLE
					binding.downloadProgress.visibility = View.INVISIBLE

					// mutually exclusive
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

					// mutually exclusive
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
		 * Same rule as the issue card: the five LiveData streams are observed with this holder as
		 * owner, only while it is resumed.
		 */
		override fun markResumed() {
			super.markResumed()

			// observe the item while the holder is resumed
			val item = issue
			item?.bookmarked?.observe(this) { updateBookmarkState(it) }
			item?.playing?.observe(this) { updatePlayPauseState(it) }
			item?.playbackProgress?.observe(this) { updatePlaybackProgress(it) }
			item?.downloadProgress?.observe(this) { updateDownloadProgress(it) }
			item?.itemState?.observe(this) { updateDownloadState(it) }
		}

		override fun markDestroyed() {
			val item = issue
			item?.bookmarked?.removeObservers(this)
			item?.playing?.removeObservers(this)
			item?.playbackProgress?.removeObservers(this)
			item?.downloadProgress?.removeObservers(this)
			item?.itemState?.removeObservers(this)
			super.markDestroyed()
		}

		/**
		 * Only static texts are set here. Bookmark, play, progress and download views change only
		 * through the observers that markResumed registers.
		 */
		fun bind(issue: AudioItemViewModel?) {
			this.issue = issue
			binding.run {
				title.text = issue?.title
				subtitle.text = issue?.itemDescription
				audioItemAuthor.text = issue?.subtitle
				duration.text = issue?.durationText
			}
		}

		/**
		 * Both the row click and the play button start playback only when the item is downloaded
		 * or viewModel reports network for the action. The access check on the parent issue comes
		 * first.
		 */
		override fun onClick(v: View?) {
			if (v == binding.root) {
				// start the player
				if ((issue?.itemState?.value == STATE_DOWNLOADED) || viewModel.hasNetworkForAction()) {

					// switch the activity of the fragment, pay the audioIssue first
					if (issue?.item?.parent is AudioIssue && !(issue?.item?.parent as AudioIssue).hasAccess()) {
						// The check applies only when the parent is an AudioIssue without access.
						// Parents of other types skip it and play directly.
						App.get().getIssueOpener().openIssue(
							(issue?.item?.parent as AudioIssue).document,
							fragment
						)
					} else {

						// play the item by its id
						issue?.guid?.let { id ->

							// fetch the media controller and start the player
							fragment.activity?.mediaController?.transportControls?.playFromMediaId(id, playbackExtras)
						}

						// start the player activity
						fragment.run {
							// A row click also opens PlayerActivity after requesting playback,
							// even when guid is null. The play button keeps the user on this
							// screen.
							val intent = Intent(requireActivity(), PlayerActivity::class.java)
							requireActivity().startActivity(intent)
						}
					}
				}
			} else if (v == binding.playButton) {
				// start the player
				if ((issue?.itemState?.value == STATE_DOWNLOADED) || viewModel.hasNetworkForAction()) {

					// switch the activity of the fragment, pay the audioIssue first
					if (issue?.item?.parent is AudioIssue && !(issue?.item?.parent as AudioIssue).hasAccess()) {
						App.get().getIssueOpener().openIssue(
							(issue?.item?.parent as AudioIssue).document,
							fragment
						)
					} else {

						// play the item by its id
						issue?.guid?.let { id ->

							// prepare the extras if needed
							if (playbackExtras == null) {
								// Built here when submitSections has never received non-null
								// content. It uses currentList with the same mapping.
								playbackExtras = viewModel.buildPlaylistBundle(currentList.mapNotNull { it.item?.item })
							}

							// add playback option
							val bundle = Bundle(playbackExtras)
							// The key goes into a copy, so the cached extras stay without it. A
							// row click passes the cached bundle without this key.
							bundle.putLong("playback_position", -2)

							// fetch the media controller and start the player
							fragment.activity?.mediaController?.transportControls?.playFromMediaId(id, bundle)
						}
					}
				}
			} else if (v == binding.pauseButton) {
				// This does nothing when the activity or its media controller is null.
				fragment.activity?.mediaController?.transportControls?.pause()
			} else if (v == binding.downloadButton) {
				// The fragment is passed along to the view model's download toggle.
				issue?.toggleDownload(fragment)
			} else if (v == binding.bookmarkButton) {
				issue?.toggleBookmark()
			}
		}
	}

	/**
	 * Two rows count as the same row when they are of one kind (item, issue card or section text)
	 * and their guid, issueId or section text are equal.
	 */
	class ItemDiffCallback : DiffUtil.ItemCallback<AudioContentViewModel.AudioItemContentItem>() {

		/**
		 * If either row has an item, their guids are compared. An item row against a non-item row
		 * compares a guid with null, so it is false unless that guid is null. Issue cards then
		 * match by issueId, and rows of neither kind match by section text.
		 */
		override fun areItemsTheSame(
			oldSection: AudioContentViewModel.AudioItemContentItem,
			newSection: AudioContentViewModel.AudioItemContentItem
		): Boolean = if (oldSection.item != null || newSection.item != null) oldSection.item?.guid == newSection.item?.guid
				else if (oldSection.sectionIssue != null || newSection.sectionIssue != null) oldSection.sectionIssue?.issueId == newSection.sectionIssue?.issueId
				else oldSection.sectionText == newSection.sectionText

		/**
		 * This runs only after areItemsTheSame is true. For item rows only the bookmark value is
		 * compared, so other changes under the same guid reach the views through the observers
		 * rather than a rebind. For two section-text rows both issueIds are null, so the title
		 * branch runs and returns true; their text was already compared in areItemsTheSame.
		 */
		override fun areContentsTheSame(
			oldSection: AudioContentViewModel.AudioItemContentItem,
			newSection: AudioContentViewModel.AudioItemContentItem
		): Boolean {
			return if (oldSection.item != null) {
				oldSection.item?.bookmarked?.value ==
						newSection.item?.bookmarked?.value
			} else {
				if (oldSection.sectionIssue?.issueId == newSection.sectionIssue?.issueId) {
					oldSection.sectionIssue?.title == newSection.sectionIssue?.title
				} else {
					oldSection.sectionText == newSection.sectionText
				}
			}
		}
	}
}
