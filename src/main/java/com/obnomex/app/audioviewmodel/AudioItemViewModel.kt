/*
 * Presents one audio item to the UI: its title, author, duration text, bookmark flag, playing flag
 * and lazily fetched download and playback progress. Bookmarks are keyed by the parent's id
 * (issueId for an AudioIssue, id for a Podcast or Section) together with the item's guid. With any
 * other parent, bookmarking does nothing and bookmarked stays false. The playing flag is derived
 * from the playback repository's current item and isPlaying. toggleDownload picks its action from
 * the current itemState.
 */
package com.obnomex.app.audioviewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import com.obnomex.app.MainActivity
import com.obnomex.app.abo.AudioPlaybackState
import com.obnomex.app.abo.AudioRepository
import com.obnomex.app.abo.BookmarksViewModel2
import com.obnomex.app.content.model.AudioIssue
import com.obnomex.app.content.model.AudioItem
import com.obnomex.app.content.model.Podcast
import com.obnomex.app.content.model.Section
import com.obnomex.app.issue.DownloadState
import com.obnomex.p4p.core.App
import java.util.concurrent.TimeUnit

class AudioItemViewModel(
    val item: AudioItem,
    private val audioRepository: AudioRepository,
    private val bookmarksRepository: BookmarksViewModel2,
    private val audioPlaybackRepository: AudioPlaybackState
) : ViewModel() {

    /**
     * No sources are ever added to this mediator, so it changes only through init, toggleBookmark
     * and removeBookmark.
     */
    private val mutableBookmarked = MediatorLiveData<Boolean>()
    val bookmarked: LiveData<Boolean> = mutableBookmarked
    val title: String = item.title.toString()
    val subtitle: String by lazy { item.author ?: "" }
    val guid: String = item.guid
    /**
     * The duration (seconds) is taken in milliseconds. Above 60000 it shows truncated minutes, so 150000 gives "2
     * Min." Exactly 60000 gives "60 Sek.".
     */
    val durationText: String = if (item.duration * 1000 > 60_000)
        String.format(
            "%d Min.",
            TimeUnit.MILLISECONDS.toMinutes(item.duration * 1000)
        ) else String.format(
        "%d Sek.",
        TimeUnit.MILLISECONDS.toSeconds(item.duration * 1000)
    )

    val itemDescription: String
        get() = item.contentUri?.toString() ?: ""

    private val mutablePlaying = MediatorLiveData<Boolean>()
    /**
     * Both sources call refreshPlaying and often yield the same value, so repeats are dropped
     * before observers see them.
     */
    val playing: LiveData<Boolean> = mutablePlaying.distinctUntilChanged()

    init {
        // The same parent-to-id mapping is repeated in removeBookmark and toggleBookmark, so a new
        // parent type has to be added in all three places.
        val id = when (val content = item.parent) {
            is AudioIssue -> content.issueId
            is Podcast -> content.id
            is Section -> content.id
            else -> null
        }

        if (id != null) {
            // This is read once at construction, so bookmark changes made through other view
            // models are not reflected here.
            mutableBookmarked.value = bookmarksRepository.hasKVBookmark(id, guid);
        } else {
            mutableBookmarked.value = false
        }

        // A change in either source recomputes the flag from the current values of both.
        mutablePlaying.addSource(audioPlaybackRepository.currentItem) { refreshPlaying() }
        mutablePlaying.addSource(audioPlaybackRepository.isPlaying) { refreshPlaying() }
    }

    /**
     * Lazy, so the repository is queried on first access, which may be the `when` in
     * toggleDownload.
     */
    val itemState: MutableLiveData<DownloadState> by lazy {
        return@lazy audioRepository.getAudioItemState(item)
    }

    val downloadProgress: MutableLiveData<Int> by lazy {
        return@lazy audioRepository.getAudioItemDownloadProgress(item)
    }

    val playbackProgress: LiveData<Int> by lazy {
        return@lazy audioPlaybackRepository.getPlaybackProgressForItem(item)
    }

    fun toggleDownload(sender: Any) {

        // When offline, a toast is shown only if the current activity is MainActivity, and the
        // method returns without touching the download.
        if (!App.getInstance().getNetworkPolicy().isOnline()) {
            // No internet connection
            val act = App.getInstance()?.getCurrentActivity()
            if (act is MainActivity) {
                val msg = act.getString(de.zeit.print.android.R.string.offline_info_toast)
                act.showToastMessage(msg, 2000L)
            }
            return
        }

        // The manager may be null, and then every safe call below is skipped without any message.
        val downloadManager = audioRepository.getAudioContentDownloadManager()
        // A null value or any state not listed here falls through to the empty else branch.
        when (itemState.value) {
            // Without access, a tap opens the parent issue through the issue opener instead of
            // downloading; this happens only when the parent is an AudioIssue.
            DownloadState.STATE_NO_ACCESS -> {
                val issue = item.parent
                if(issue is AudioIssue) {
                    App.getInstance().getIssueOpener().openIssue(issue.document, sender)
                }
            }

            // Removing first and then starting again makes a tap on an item with an update
            // re-download it.
            DownloadState.STATE_UPDATE_AVAIL -> {
                downloadManager?.removeDownloadedItem(item)
                downloadManager?.startDownload(item)
            }

            // A tap on a downloaded item removes its download.
            DownloadState.STATE_DOWNLOADED -> {
                downloadManager?.removeDownloadedItem(item)
            }

            DownloadState.STATE_DOWNLOADABLE -> {
                downloadManager?.startDownload(item)
            }

            DownloadState.STATE_DOWNLOADING -> {
                // A tap while the item is downloading cancels the download.
                downloadManager?.cancelDownload(item)
            }

            else -> {}
        }
    }

    /**
     * Only clears a bookmark: nothing happens if the flag is null or false, or if the parent gives
     * no id.
     */
    fun removeBookmark() {
        val bookmarked = bookmarked.value
        if (bookmarked != null) {
            val section = when (val content = item.parent) {
                is AudioIssue -> content.issueId
                is Podcast -> content.id
                is Section -> content.id
                else -> null
            };

            if (section != null) {
                if (bookmarked) {
                    bookmarksRepository.unsetKVBookmark(
                        section,
                        guid
                    )
                    mutableBookmarked.value = false

                }
            }
        }
    }

    /**
     * Updates the repository and the local flag together; a null flag or a missing parent id
     * leaves both unchanged.
     */
    fun toggleBookmark() {
        val bookmarked = bookmarked.value
        if (bookmarked != null) {

            val section = when (val content = item.parent) {
                is AudioIssue -> content.issueId
                is Podcast -> content.id
                is Section -> content.id
                else -> null
            };

            if (section != null) {
                if (bookmarked) {
                    bookmarksRepository.unsetKVBookmark(section, guid)
                    mutableBookmarked.value = false
                } else {
                    bookmarksRepository.setKVBookmark(section, guid)
                    mutableBookmarked.value = true
                }
            }
        }
    }

    /**
     * The flag is true only when isPlaying is true and currentItem equals this item. For example,
     * the current item with isPlaying false gives false, and a null isPlaying gives false.
     */
    private fun refreshPlaying() {
        mutablePlaying.value =
            if (audioPlaybackRepository.isPlaying.value != null) {
                (audioPlaybackRepository.currentItem.value == item) && audioPlaybackRepository.isPlaying.value!!
            } else
                false
    }
}
