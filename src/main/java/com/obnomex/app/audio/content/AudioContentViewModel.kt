/*
 * Shows one piece of audio content in a list: an issue, a section, a podcast or a ressort, chosen
 * by an id stored in the SavedStateHandle. Each repository list is mapped to the entry whose id
 * matches. If several ids match, the title and the rows come from the first one present, in the
 * order issue, section, podcast, ressort. The flat list mixes header rows and item rows and is
 * rebuilt whenever any selection or the bookmarks change. For a selected issue, download state and
 * progress are followed by swapping in that issue's own LiveData sources. The class also runs the
 * coachmark flags and the download button actions.
 */
package com.obnomex.app.audio.content

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.core.content.edit
import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import com.obnomex.app.MainActivity
import com.obnomex.app.abo.AudioPlaybackState
import com.obnomex.app.abo.AudioRepository
import com.obnomex.app.abo.ArchiveCoverLoader
import com.obnomex.app.abo.BookmarksViewModel2
import com.obnomex.app.audioviewmodel.AudioIssueViewModel
import com.obnomex.app.audioviewmodel.AudioItemViewModel
import com.obnomex.app.content.ContentExtensions
import com.obnomex.app.content.model.AudioIssue
import com.obnomex.app.content.model.AudioItem
import com.obnomex.app.content.model.Podcast
import com.obnomex.app.content.model.Ressort
import com.obnomex.app.content.model.Section
import com.obnomex.app.issue.DownloadState
import com.obnomex.p4p.core.App
import de.zeit.print.android.R
import java.text.SimpleDateFormat
import java.util.Locale

class AudioContentViewModel(
    private val audioRepository: AudioRepository,
    private val audioPlaybackRepository: AudioPlaybackState,
    private val imagesRepository: ArchiveCoverLoader,
    private val bookmarksRepository: BookmarksViewModel2,
    private val savedStateHandle: SavedStateHandle) : ViewModel() {

    /**
     * Both are recomputed in init from the selection LiveData, so they only update while something
     * observes them.
     */
    val title = MediatorLiveData<String>()
    val items = MediatorLiveData<List<AudioItemContentItem>>()

    /**
     * Set as a side effect each time coverUrl is mapped, and read later by bindCover.
     */
    private var issueTitle: String? = null

    private val issueStateLive = MediatorLiveData<DownloadState>()
    private val downloadProgressLive = MediatorLiveData<Int>()

    /**
     * Forwards every value of the current per-issue state source into issueStateLive; the same
     * observer instance is reused for each issue.
     */
    var issueStateSource = Observer<DownloadState> { issueStateLive.value = it }
    /**
     * Holds the per-issue source now attached, so it can be removed before another issue's source
     * is added.
     */
    private var issueStateData: LiveData<DownloadState>? = null
    val issueState: LiveData<DownloadState> = issueStateLive
    var downloadProgressSource = Observer<Int> { downloadProgressLive.value = it }
    private var downloadProgressData: LiveData<Int>? = null
    val downloadProgress: LiveData<Int> = downloadProgressLive

    /**
     * Resolves to null when no audio issue has the stored "audioIssueId", including when that id
     * is absent or not an Int.
     */
    private val currentIssue =
        audioRepository.audioIssues
            .map {
                // The view model is passed in because the companion finders read its
                // savedStateHandle.
                findSelectedIssue(this, it)
            }
    val hasIssue = currentIssue.map { it != null }

    private val currentSection = audioRepository.sections
        .map {
            findSelectedSection(this,
                it)
        }
    private val currentPodcast = audioRepository.podcasts
        .map {
            findSelectedPodcast(this,
                it)
        }
    private val currentRessort = audioRepository.ressorts
        .map {
            findSelectedRessort(this,
                it)
        }

    val artworkUrl =
        currentIssue.map { it?.artworkUrl }
    /**
     * Mapping this also writes issueTitle, so issueTitle is only current once coverUrl has been
     * observed.
     */
    val coverUrl = currentIssue.map { getFirstSectionImageUrl(this, it) }

    /**
     * Starts hidden; coachmarkActive drops repeated equal values so observers are not notified
     * twice.
     */
    private val coachmarkVisible = MutableLiveData<Boolean>(false)
    val coachmarkActive = coachmarkVisible.distinctUntilChanged()
    /**
     * Keeps the coachmark from showing twice in this view model's life, even before the preference
     * is written.
     */
    private var coachmarkShown = false

    init {
        // Sets defined starting values, so observers see a state and a progress of 0 before any
        // issue resolves.
        issueStateLive.value = DownloadState.STATE_UNDEFINED
        downloadProgressLive.value = 0

        issueStateLive.addSource(currentIssue) {
            if (it != null) {
                // Detaches the previous issue's source; otherwise the old issue's state would keep
                // writing into issueStateLive after the selection changes.
                issueStateData?.let { issueStateLive.removeSource(it) }
                with(audioRepository.getAudioIssueState(it)) {
                    // Copies the new source's current value at once instead of waiting for its
                    // next emission.
                    issueStateLive.value = this.value
                    issueStateData = this
                    issueStateLive.addSource(this, issueStateSource)
                }
            } else {
                issueStateData?.let { issueStateLive.removeSource(it) }
                issueStateLive.value = DownloadState.STATE_UNDEFINED
            }
        }

        // Uses the same swap pattern as the state above, with 0 as the reset value when no issue
        // is selected.
        downloadProgressLive.addSource(currentIssue) {
            if (it != null) {
                downloadProgressData?.let { downloadProgressLive.removeSource(it) }
                with(audioRepository.getAudioIssueDownloadProgress(it)) {
                    downloadProgressLive.value = this.value
                    downloadProgressData = this
                    downloadProgressLive.addSource(this, downloadProgressSource)
                }
            } else {
                downloadProgressData?.let { downloadProgressLive.removeSource(it) }
                downloadProgressLive.value = 0
            }
        }

        // build title
        title.addSource(currentIssue) { refreshTitle() }
        // Any selection change recomputes the title from all four selections, so the priority
        // order in refreshTitle decides the result.
        title.addSource(currentSection) { refreshTitle() }
        title.addSource(currentPodcast) { refreshTitle() }
        title.addSource(currentRessort) { refreshTitle() }

        // rebuild items
        items.addSource(currentIssue) { rebuildContentList() }
        items.addSource(currentSection) { rebuildContentList() }
        items.addSource(currentPodcast) { rebuildContentList() }
        items.addSource(currentRessort) { rebuildContentList() }
        // Bookmark changes rebuild every row, which creates fresh item view models.
        items.addSource(bookmarksRepository.bookmarkedMediaItems) { rebuildContentList() }
    }

    /**
     * Only the first non-null selection, in the order issue, section, podcast, ressort, builds
     * rows. For example, with both a section and a podcast resolved, only the section's rows
     * appear.
     */
    fun rebuildContentList() {
        when {
            currentIssue.value != null -> {
                val list = mutableListOf<AudioItemContentItem>()

                currentIssue.value?.ressorts?.forEach { ressort ->
                    list.add(AudioItemContentItem(null, ressort.ressortName, null))
                    currentIssue.value?.getItemsForRessort(ressort)?.forEach {
                        list.add(AudioItemContentItem(AudioItemViewModel(it,
                            audioRepository,
                            bookmarksRepository,
                            audioPlaybackRepository),
                            null,
                            null))
                    }
                }

                items.value = list
            }
            currentSection.value != null -> {
                val list = mutableListOf<AudioItemContentItem>()

                // Drops items whose parent is not an AudioIssue, since the header below needs one,
                // and puts newer issues first. This local name shadows the items LiveData, so the
                // assignment below uses this.items.
                val items = currentSection.value?.items?.filter {
                    it.parent is AudioIssue
                }?.sortedByDescending {
                    (it.parent as AudioIssue).releaseDate
                }

                items?.forEach {
                    // a new issue header starts whenever the issue changes
                    val last = list.lastOrNull()
                    // A header is added for the first item, or when the previous item row belongs
                    // to another issue. For example, items A1 and A2 of issue A and then B1 of
                    // issue B give: header A, A1, A2, header B, B1. After the first pass the last
                    // row is always an item, because each header is followed at once by its item.
                    if (last == null || last.item != null && last.item.item.parent != it.parent) {
                        list.add(AudioItemContentItem(null,
                            null,
                            AudioIssueViewModel(it.parent as AudioIssue,
                                audioRepository,
                                imagesRepository)))
                    }

                    list.add(AudioItemContentItem(AudioItemViewModel(it,
                        audioRepository,
                        bookmarksRepository,
                        audioPlaybackRepository),
                        null,
                        null))
                }

                this.items.value = list
            }
            currentPodcast.value != null -> {
                val list = mutableListOf<AudioItemContentItem>()
                val uniqueTrackDates = mutableListOf<String>()
                // Groups podcast items under month-and-year headers with German month names.
                val dateFormatter = SimpleDateFormat("MMMM yyyy", Locale.GERMAN)

                currentPodcast.value?.items?.sortedByDescending { it.releaseDate }
                    ?.forEach { audioItem ->
                        val dateStr = dateFormatter.format(audioItem.releaseDate)
                        // Items are sorted newest first, so each month's header is added once,
                        // just before its first item. Two items in one month and one in an earlier
                        // month give: header, item, item, header, item.
                        if (!uniqueTrackDates.contains(dateStr)) {
                            uniqueTrackDates.add(dateStr)
                            list.add(AudioItemContentItem(null, dateStr, null))
                        }

                        val item = AudioItemViewModel(audioItem,
                            audioRepository,
                            bookmarksRepository,
                            audioPlaybackRepository)
                        list.add(AudioItemContentItem(item, null, null))
                    }

                items.value = list
            }
            currentRessort.value != null -> {
                val list = mutableListOf<AudioItemContentItem>()

                // Issues holding this ressort come newest first, each as an issue header followed
                // by its items for the ressort.
                audioRepository.getIssuesForRessort(currentRessort.value)
                    ?.sortedByDescending {
                        it.releaseDate
                    }
                    ?.forEach { audioIssue ->
                        val issueItem = AudioIssueViewModel(audioIssue,
                            audioRepository,
                            imagesRepository)
                        list.add(AudioItemContentItem(null, null, issueItem))

                        audioIssue.getItemsForRessort(currentRessort.value)?.forEach { audioItem ->
                            val item = AudioItemViewModel(audioItem,
                                audioRepository,
                                bookmarksRepository,
                                audioPlaybackRepository)
                            list.add(AudioItemContentItem(item, null, null))
                        }
                    }

                items.value = list
            }
            else -> {
                // With no selection resolved the list becomes null, not empty.
                items.value = null
            }
        }
    }

    fun refreshTitle() {
        when {
            // An issue falls back to an empty title, while the other kinds may leave the title
            // null.
            currentIssue.value != null -> title.value = currentIssue.value?.document?.title ?: ""
            currentSection.value != null -> title.value = currentSection.value?.name ?: null
            currentPodcast.value != null -> title.value = currentPodcast.value?.title ?: null
            currentRessort.value != null -> title.value =
                currentRessort.value?.ressortName ?: null
            else -> {
                title.value = null
            }
        }
    }

    /**
     * Shows the artwork if a URL is set, or a plain drawable placeholder when an issue exists
     * without artwork; otherwise it hides the view.
     */
    fun bindArtwork(artwork: ImageView) {
        val hasIssue = this.hasIssue.value ?: false
        if (artworkUrl.value != null && artworkUrl.value?.isNotEmpty() == true) {
            artwork.visibility = View.VISIBLE
            // The artwork URL is passed for both of the loader's first two arguments.
            imagesRepository.loadCoverImage(artworkUrl.value, artworkUrl.value, artwork)
        } else if (hasIssue) {
            artwork.setImageDrawable(ColorDrawable(0xFFFFFF))
            artwork.visibility = View.VISIBLE
        } else {
            artwork.visibility = View.GONE
        }
    }

    /**
     * Hides the cover and its layout together when there is no first-section cover URL. Otherwise
     * it loads the cover with the issueTitle stored by the coverUrl mapping.
     */
    fun bindCover(cover: ImageView, coverLayout: View) {
        if (coverUrl.value != null && coverUrl.value!!.isNotEmpty()) {
            cover.visibility = View.VISIBLE
            coverLayout.visibility = View.VISIBLE

            imagesRepository.loadCoverImage(coverUrl.value, issueTitle, cover)
        } else {
            cover.visibility = View.GONE
            coverLayout.visibility = View.GONE
        }
    }

    /**
     * Shows the coachmark only when an issue is selected, the stored preference is still false and
     * it has not been shown by this instance. postValue allows calling this off the main thread.
     */
    fun prepareCoachMode() {
        val hasIssue = this.hasIssue.value ?: false
        if (hasIssue) {
            if (!App.get().getPreferences().getBoolean(PREF_COACHMARK_SHOWN, false) && !coachmarkShown) {
                coachmarkVisible.postValue(true)
                coachmarkShown = true
            }
        }
    }

    /**
     * Hides the coachmark and stores the preference, so later instances will skip it in
     * prepareCoachMode.
     */
    fun resetCoachMode() {
        coachmarkVisible.postValue(false)
        App.get().getPreferences().edit { putBoolean(PREF_COACHMARK_SHOWN, true) }
    }

    /**
     * Clears both the in-memory flag and the preference, so the next prepareCoachMode call shows
     * the coachmark again. setValue means this must run on the main thread.
     */
    fun clearCoachMode() {
        coachmarkVisible.value = false
        coachmarkShown = false
        App.get().getPreferences().edit { putBoolean(PREF_COACHMARK_SHOWN, false) }
    }

    /**
     * Returns null for an empty playlist; otherwise the media ids go under the "playlist" key in
     * their original order.
     */
    fun buildPlaylistBundle(playlist: List<AudioItem>): Bundle? {
        if (playlist.size == 0) return null

        val list = playlist.map { it.getMediaId() }
        return bundleOf("playlist" to list)
    }

    /**
     * Does nothing while offline, since the network check comes first; then the current issueState
     * picks the action. Download states act on every row of the current list.
     */
    fun downloadSelection(sender: Any) {
        if (!hasNetworkForAction()) return

        val manager = audioRepository.getAudioContentDownloadManager()
        when (issueState.value) {
            DownloadState.STATE_DOWNLOADABLE, DownloadState.STATE_PARTIAL_DOWNLOADED -> {
                if (manager != null) {
                    items.value?.forEach {
                        val item = it.item?.item

                        // Only starts items that are neither downloaded nor already downloading,
                        // so pressing again does not queue duplicates.
                        if (!manager.isItemDownloaded(item) && !manager.isItemDownloading(item)) {
                            manager.startDownload(item)
                        }
                    }

                    // The issue is marked as downloading in full only in this branch, and only
                    // when a download manager exists.
                    audioRepository.setDownloadingFullIssue(currentIssue.value, true)
                }
            }
            DownloadState.STATE_UPDATE_AVAIL -> {
                if (manager != null) {
                    items.value?.forEach {
                        val item = it.item?.item
                        // Updated items are removed before being downloaded again.
                        if (manager.isItemUpdated(item)) {
                            manager.removeDownloadedItem(item)
                            manager.startDownload(item)
                        }
                    }
                }
            }
            // In these states the same action cancels every item that is still downloading.
            DownloadState.STATE_DOWNLOADING, DownloadState.STATE_DOWNLOAD_QUEUED -> {
                if (manager != null) {
                    items.value?.forEach {
                        val item = it.item?.item
                        if (manager.isItemDownloading(item)) {
                            manager.cancelDownload(item)
                        }
                    }
                }
            }
            // Without access, the issue's document is handed to the issue opener together with the
            // sender.
            DownloadState.STATE_NO_ACCESS -> {
                currentIssue.value?.document?.let {
                    App.get().getIssueOpener().openIssue(it, sender)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Returns the online status. When offline, it shows a toast for 2000 ms, but only if the
     * current activity is a MainActivity.
     */
    fun hasNetworkForAction(): Boolean {
        val hasNetwork = App.get().getNetworkPolicy().isOnline()
        if (!hasNetwork) {
            App.get()?.getCurrentActivity()?.apply {
                if (this is MainActivity) {
                    val msg = getString(R.string.offline_info_toast)
                    this.showToastMessage(msg, 2000L)
                }
            }
        }

        return hasNetwork
    }

    /**
     * As built above, each row sets exactly one field: an item row, a text header or an issue
     * header.
     */
    data class AudioItemContentItem(val item: AudioItemViewModel?,
        val sectionText: String?,
        val sectionIssue: AudioIssueViewModel?) {

        val hasItem: Boolean
            get() {
                return item != null
            }
    }

    companion object {
        private const val PREF_COACHMARK_SHOWN = "coachmark_audio"


        // finder methods
        @JvmStatic fun findSelectedIssue(viewModel: AudioContentViewModel,
            issues: List<AudioIssue>?): AudioIssue? {
            // The stored id matches only when it is an Int; the first issue with that id wins, and
            // otherwise the result is null. The three finders below follow the same rule with
            // their own keys.
            val id: Any? = viewModel.savedStateHandle.get("audioIssueId")
            issues?.forEach {
                if (id is Int && it.issueId == id) {
                    return it
                }
            }

            return null
        }

        @JvmStatic fun findSelectedRessort(viewModel: AudioContentViewModel, ressortList: List<Ressort>?): Ressort? {
            val id: Any? = viewModel.savedStateHandle.get("audioRessortId")
            ressortList?.forEach { ressort ->
                if (id is Int && ressort.id == id) {
                    return ressort
                }
            }

            return null
        }

        @JvmStatic fun findSelectedSection(viewModel: AudioContentViewModel,
            sections: List<Section>?): Section? {
            val id: Any? = viewModel.savedStateHandle.get("audioSectionId")
            sections?.forEach {
                if (id is Int && it.id == id) {
                    return it
                }
            }

            return null
        }

        @JvmStatic fun findSelectedPodcast(viewModel: AudioContentViewModel,
            podcasts: List<Podcast>?): Podcast? {
            val id: Any? = viewModel.savedStateHandle.get("audioPodcastId")
            podcasts?.forEach {
                if (id is Int && it.id == id) {
                    return it
                }
            }

            return null
        }

        @JvmStatic fun getFirstSectionImageUrl(viewModel: AudioContentViewModel,
            audioIssue: AudioIssue?): String? {
            val document = audioIssue?.document
            // Writes issueTitle as a side effect, and clears it when there is no issue or
            // document.
            viewModel.issueTitle = document?.name

            if (audioIssue != null) {
                // Takes the cover URL of the document's first section, or null when there are no
                // sections.
                return audioIssue.document?.let { ContentExtensions.getSections(it) }?.getOrNull(0)?.coverUrl
            }

            return null
        }
    }
}
