/*
 * Turns the repository's bookmarked media items into a flat list of issue headers and bookmark
 * rows, and runs a short-lived undo slot for the last removed bookmark. bookmarkedMediaItems feeds
 * bookmarkItems through updateBookmarkItems, and the repository's last removed TMGS bookmark feeds
 * removedBookmarkSource. Both removal paths, that feed and audioBookmarkRemoved, write the same
 * slot, and each starts a 2000 ms timer that clears the slot only if it still holds that removal.
 * undoRemoval reads the slot to choose how to restore.
 */
package com.obnomex.app.bookmarks

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obnomex.app.MainActivity
import com.obnomex.app.abo.ArchiveCoverLoader
import com.obnomex.app.abo.AudioPlaybackState
import com.obnomex.app.abo.AudioRepository
import com.obnomex.app.abo.BookmarksViewModel2
import com.obnomex.app.audioviewmodel.AudioIssueViewModel
import com.obnomex.app.audioviewmodel.AudioItemViewModel
import com.obnomex.app.content.model.AudioIssue
import com.obnomex.app.content.model.AudioItem
import com.obnomex.audio.media.MediaItem
import com.obnomex.p4p.core.App
import com.obnomex.p4p.tmgs.ListItem
import de.zeit.print.android.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class BookmarksViewModel(
    private val audioRepository: AudioRepository,
    private val audioPlaybackRepository: AudioPlaybackState,
    private val bookmarksRepository: BookmarksViewModel2,
    private val imagesRepository: ArchiveCoverLoader,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {
    private val bookmarkItems: MediatorLiveData<List<BookmarkItemContentItem>> = MediatorLiveData()

    /**
     * Only this mutable source is written; removedBookmark is the same object exposed read-only.
     */
    private val removedBookmarkSource: MediatorLiveData<RemovedBookmarkData?> = MediatorLiveData()
    private val removedBookmark: LiveData<RemovedBookmarkData?> = removedBookmarkSource

    /**
     * A header row has item null and sectionText plus sectionIssue set; a bookmark row is the
     * reverse, and isBookmark tells them apart.
     */
    data class BookmarkItemContentItem(
        val item: AudioItemViewModel?,
        val sectionText: String?,
        val sectionIssue: AudioIssueViewModel?,
    ) {
        fun isBookmark() : Boolean {
            return item != null
        }
    }

    /**
     * The code here always sets exactly one of the two fields, which tells undoRemoval which
     * restore path to take.
     */
    data class RemovedBookmarkData(
        val audioItemViewModel: AudioItemViewModel?,
        val tmgsBookmark: ListItem?,
    )

    /**
     * Rebuilds the whole list on each call; when the repository value is null the previous list
     * stays. Only AudioItems whose parent is an AudioIssue are kept, and all other items are
     * dropped.
     */
    private fun updateBookmarkItems() {
        if (bookmarksRepository.bookmarkedMediaItems.value != null) {
            val list = mutableListOf<BookmarkItemContentItem>()
            val sourceList = bookmarksRepository.bookmarkedMediaItems.value as List<MediaItem>?
            sourceList?.forEach {
                when(it) {
                    is AudioItem -> {
                        if (it.getParent() is AudioIssue) {
                            // Start a new issue section whenever the issue changes
                            val previous = list.lastOrNull()
                            // A header is added when the issue differs from the previous row's.
                            // For A1, A2 of issue X then B1 of issue Y the result is header X, A1,
                            // A2, header Y, B1; an issue that reappears later gets a second
                            // header.
                            if (previous == null || (previous.item != null && previous.item.item.getParent() != it.getParent())) {
                                list.add(BookmarkItemContentItem(item = null, sectionText = it.getAlbum().toString(), sectionIssue = AudioIssueViewModel(it.getParent() as AudioIssue, audioRepository, imagesRepository)))
                            }
                            list.add(
                                BookmarkItemContentItem(item = AudioItemViewModel(it, audioRepository, bookmarksRepository, audioPlaybackRepository), sectionText = null, sectionIssue = null)
                            )
                        }
                    }
                }
            }
            bookmarkItems.value = list
        }
    }

    init {
        bookmarkItems.addSource(bookmarksRepository.bookmarkedMediaItems, Observer { updateBookmarkItems() })

        // The reset runs before the source is attached, so the observer starts from the reset
        // state.
        bookmarksRepository.resetLastRemovedTmgsBookmark()
        removedBookmarkSource.addSource(
            bookmarksRepository.lastRemovedTmgsBookmark,
            Observer {
                if (it != null) {
                    removedBookmarkSource.value = RemovedBookmarkData(audioItemViewModel = null, tmgsBookmark = it)

                        // Hide the undo option after a short delay unless another removal replaced it
                        viewModelScope.launch {
                            delay(2000)

                            // The id check stops an older timer from clearing a newer removal:
                            // remove A at 0 s and B at 1 s, and A's timer at 2 s leaves B, while
                            // B's timer clears it at 3 s.
                            if (removedBookmark.value != null && removedBookmark.value!!.tmgsBookmark != null && removedBookmark.value!!.tmgsBookmark!!.getId() == it.getId()) {
                                removedBookmarkSource.value = null
                            }
                        }
                }
                else {
                    removedBookmarkSource.value = null
                }
            },
        )

        // Asks the repository to refresh; the results arrive through the bookmarkedMediaItems
        // source added above.
        bookmarksRepository.updateAudioBookmarks()
    }

    fun audioBookmarkRemoved(audioItem: AudioItemViewModel) {
        removedBookmarkSource.value = RemovedBookmarkData(audioItemViewModel = audioItem, tmgsBookmark = null)

        viewModelScope.launch {
            delay(2000)

            // Same guard as the TMGS timer, matching the stored item's media id against this
            // removal's guid.
            if (removedBookmark.value != null && removedBookmark.value!!.audioItemViewModel != null && removedBookmark.value!!.audioItemViewModel!!.item.getMediaId() == audioItem.guid) {
                removedBookmarkSource.value = null
            }
        }
    }

    /**
     * Returns null for an empty playlist; otherwise the bundle holds the media ids under
     * "playlist" in playlist order.
     */
    fun playlistBundle(playlist: List<AudioItem>) : Bundle? {
        return if (playlist.size == 0) {
            null
        } else {
            bundleOf("playlist" to playlist.map { it.getMediaId() })
        }
    }

    fun hasNetworkForAction() : Boolean {
        // When offline, a toast is shown only if the current activity is a MainActivity, but false
        // is returned either way.
        if (!App.get().getNetworkPolicy().isOnline()) {
            (App.get()?.getCurrentActivity() as? MainActivity)?.let {
                it.showToastMessage(
                    it.getString(R.string.offline_info_toast),
                    2000
                )
            }
            return false
        }
        return true
    }

    fun getBookmarkItems(): MediatorLiveData<List<BookmarkItemContentItem>> = bookmarkItems

    fun getRemovedBookmark(): LiveData<RemovedBookmarkData?> = removedBookmark

    /**
     * An audio removal is undone by toggling the bookmark back and clearing the slot at once; a
     * TMGS removal is handed to the repository, and the slot stays set until the observer or the
     * timer clears it.
     */
    fun undoRemoval() {
        if (removedBookmark.value != null) {
            if (removedBookmark.value!!.audioItemViewModel != null) {
                removedBookmark.value!!.audioItemViewModel!!.toggleBookmark()
                removedBookmarkSource.value = null
            }
            else if (removedBookmark.value!!.tmgsBookmark != null) {
                bookmarksRepository.restoreLastRemovedTmgsBookmark()
            }
        }
    }
}
