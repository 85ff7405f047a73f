/*
 * Keeps the full-screen audio player's screen state as LiveData, fed by a
 * MediaControllerCompat.Callback that is registered through MediaBrowserHelper. Metadata changes
 * set the title, author and current item id. A new id starts cover loading and, through the
 * MediatorLiveData source, refreshes the bookmark state and the screen tracking. Playback state
 * changes update the speed label and the position text, using speed tables read in
 * bindMediaController. Cover bitmaps come back through the ImageCache methods, which accept an
 * image only when coverKeyMap ties its key to the item that is still current.
 */
package com.obnomex.app.audio.player

import android.graphics.Bitmap
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.obnomex.app.abo.ArchiveCoverLoader
import com.obnomex.app.abo.AudioRepository
import com.obnomex.app.abo.BookmarksViewModel2
import com.obnomex.app.analytics.WebtrekkTracker
import com.obnomex.app.content.ContentExtensions
import com.obnomex.app.content.model.AudioIssue
import com.obnomex.app.content.model.AudioItem
import com.obnomex.app.content.model.Podcast
import com.obnomex.app.content.model.Section
import com.obnomex.app.issue.DownloadState
import com.obnomex.audio.MediaBrowserHelper
import com.obnomex.audio.MediaBrowserHelper.MediaControllerListener
import com.obnomex.audio.media.AudioPlayer
import com.obnomex.p4p.core.App
import de.zeit.print.android.R
import app.purchase.Issue
import app.imageloader.ImageCache
import java.util.concurrent.TimeUnit

/**
 * Acts as MediaControllerListener to learn when a controller appears or goes away, and as
 * ImageCache so the image preloader can hand cover bitmaps back to it; the repositories resolve
 * items, their parents and their bookmarks by media id.
 */
class FullPlayerViewModel(
    private val imagesRepository: ArchiveCoverLoader,
    private val audioRepository: AudioRepository,
    private val bookmarksRepository: BookmarksViewModel2,
    savedStateHandle: SavedStateHandle
) : ViewModel(), MediaControllerListener, ImageCache {

    /**
     * Media id of the item the controller reports; while it is null, the bookmark, tracking,
     * cover, article and logging paths return early.
     */
    private val currentItemId = MutableLiveData<String>(null)
    private val connectedData = MutableLiveData(false)
    private val playingData = MutableLiveData(false)
    /**
     * A MediatorLiveData so it can watch currentItemId; its value is written directly by
     * updateBookmarkState and toggleBookmark.
     */
    private val bookmarkedData = MediatorLiveData<Boolean>()

    val playingLive: LiveData<Boolean> = playingData
    val bookmarkedLive: LiveData<Boolean> = bookmarkedData
    val connectedLive: LiveData<Boolean> = connectedData
    private val positionText = MutableLiveData<CharSequence>()
    private val speedText = MutableLiveData<CharSequence>()
    private val titleData = MutableLiveData<CharSequence>()
    private val authorData = MutableLiveData<CharSequence>()
    private val coverData = MutableLiveData<Bitmap?>()
    val titleLive: LiveData<CharSequence> = titleData
    val authorLive: LiveData<CharSequence> = authorData
    val coverLive: LiveData<Bitmap?> = coverData
    val positionTextLive: LiveData<CharSequence> = positionText
    val speedTextLive: LiveData<CharSequence> = speedText
    val stopAlarmActivated: LiveData<Boolean> = audioRepository.stopAlarmActivated

    /**
     * The properties declared below this block are not yet initialised when it runs, so only
     * currentItemId and the repositories may be used here; currentItemId is still null, so both
     * direct calls return at once, and later item changes reach the source only while
     * bookmarkedLive has an active observer.
     */
    init {
        // Refresh bookmark state and tracking whenever the current item changes
        bookmarkedData.addSource(currentItemId) {
            updateBookmarkState()
            trackScreen()
        }
        updateBookmarkState()
        trackScreen()
    }

    private var mediaConnected = false
    /**
     * When true, the position text shows a negative remaining time instead of the elapsed time.
     */
    private var showRemainingTime = false
    private var position = 0L
    private var duration = 0L
    /**
     * Parallel tables where speedLabels[i] names speedValues[i]; defaultSpeedIndex is the fallback
     * label index, and all three are filled in bindMediaController.
     */
    private var speedLabels: Array<String>? = null
    private var speedValues: FloatArray? = null
    private var defaultSpeedIndex: Int? = null
    /**
     * Key of the cover last requested or shown; loadCover compares it to skip reloading the same
     * image.
     */
    private var coverKey: String? = null
    private val mediaCallback: MediaControllerCompat.Callback = object : MediaControllerCompat.Callback() {
        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            // Metadata with a description counts as a loaded item; each setValue is guarded by an
            // equality check so that observers are not re-notified with an equal value.
            if (metadata != null && metadata.description != null) {
                mediaConnected = true
                if (playingData.value != true) {
                    playingData.value = true
                }
                var title = metadata.description.title
                // Falls back to the display title when the description's title is null or empty.
                if (title.isNullOrEmpty()) {
                    title = metadata.getText(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE)
                }
                if (titleData.value != title) {
                    titleData.value = title
                }
                val author = metadata.getText(MediaMetadataCompat.METADATA_KEY_AUTHOR)
                if (authorData.value != author) {
                    authorData.value = author
                }
                val current = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                // The cover is loaded only when the id changes, so repeated metadata for the same
                // item does not restart loading.
                if (currentItemId.value != current) {
                    currentItemId.value = current
                    loadCover()
                }
            } else {
                // Null metadata, which onMediaControllerRemoved also sends, clears every display
                // field; mediaConnected keeps its last value.
                if (playingData.value != false) {
                    playingData.value = false
                }
                titleData.value = null
                authorData.value = null
                coverData.value = null
                currentItemId.value = null
            }
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            // A missing state is treated as normal speed 1f.
            val speed = if (state != null) state.playbackSpeed else 1f
            updateSpeedText(speed)
            val extras = state?.extras
            // Extras take precedence, and missing keys default to 0 ms position and 1000 ms
            // duration; without extras, a positive state.position is used and duration keeps its
            // previous value; otherwise both become 0, so the text reads 00:00.
            if (extras != null) {
                position = extras.getLong("playbackPosition", 0)
                duration = extras.getLong("playbackDuration", 1000)
            } else if (state != null && state.position > 0) {
                position = state.position
            } else {
                position = 0
                duration = 0
            }
            updateProgressText()
        }

    }

    private val tagMap = HashMap<String, Any>()
    /**
     * Maps a preload key (cover URL or section guid) to the media id it was requested for, so that
     * a bitmap arriving after the item has changed is dropped.
     */
    private val coverKeyMap = HashMap<String, String>()
    override fun putTag(key: String?, tag: Any?) {
        if (key != null && tag != null) {
            tagMap[key] = tag
        }
    }

    override fun getTag(key: String?): Any? {
        return if (key != null) tagMap[key] else null
    }

    /**
     * Returns false in every case; when the key belongs to the current item, it also clears the
     * shown cover and stores the key.
     */
    override fun hasBitmap(key: String?): Boolean {
        if (key != null) {
            if (coverKeyMap[key] == currentItemId.value) {
                resetCover(null, key)
            }
        }
        return false
    }

    /**
     * Accepts the bitmap only if its key was registered for the current item, for example: a
     * preload for item A, then metadata switches to B, so coverKeyMap[key] is A, not B, and false
     * is returned.
     */
    override fun cacheBitmap(key: String?, bitmap: Bitmap?): Boolean {
        if (key != null) {
            if (coverKeyMap[key] == currentItemId.value) {
                coverKey = key
                coverData.value = bitmap
                return true
            }
        }
        return false
    }

    /**
     * Stores coverId as the current key and clears the displayed cover.
     */
    private fun resetCover(bitmap: Bitmap?, coverId: String?) {
        coverKey = coverId
        coverData.value = null
    }

    private fun updateSpeedText(speed: Float) {
        // Looks for the first speedValues entry exactly equal to speed; a speed that is not in the
        // table, or an index that has no label, falls back to defaultSpeedIndex.
        var index = -1
        val values = speedValues
        if (values != null) {
            for (i in values.indices) {
                if (values[i] == speed) {
                    index = i
                    break
                }
            }
        }
        val labels = speedLabels
        // Fall back to the default speed when the current speed has no label
        if (labels != null) {
            if (index < 0 || index >= labels.size) {
                if (defaultSpeedIndex != null) {
                    index = defaultSpeedIndex!!
                }
            }
        } else {
            index = defaultSpeedIndex!!
        }
        val label = if (labels != null) labels[index] else null
        if (speedText.value != label) {
            speedText.value = label
        }
    }

    /**
     * For example, position 90000 and duration 300000 give "01:30", or "-03:30" in remaining mode,
     * since 90000 - 300000 = -210000; a duration of zero or less always shows 00:00.
     */
    private fun updateProgressText() {
        if (duration > 0) {
            if (showRemainingTime) {
                positionText.value = formatTime(position - duration)
            } else {
                positionText.value = formatTime(position)
            }
        } else {
            positionText.value = formatTime(0)
        }
    }

    /**
     * Formats the absolute value with a "-" prefix for negatives; from one hour upward it uses
     * hh:mm:ss, e.g. 3725000 ms gives "01:02:05", and below that it uses mm:ss, where toHours is 0
     * so the minutes are the total minutes.
     */
    private fun formatTime(time: Long): String {
        var millis = time
        val sign: String
        if (millis < 0) {
            millis = -millis
            sign = "-"
        } else {
            sign = ""
        }
        if (millis >= 3600000L) {
            return String.format(
                    sign + "%02d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(millis),
                    TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                    TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)))
        }
        return String.format(
                sign + "%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)))
    }

    private fun updateBookmarkState() {
        val itemId = currentItemId.value ?: return
        val item = audioRepository.findItem(itemId)
        val parent = if (item != null) item.parent else null
        // Bookmarks are keyed by the parent: issueId for an AudioIssue, id for a Podcast or
        // Section; any other parent, or none, yields a null id and false.
        val parentId = when (parent) {
            is AudioIssue -> {
                parent.issueId
            }
            is Podcast -> {
                parent.id
            }
            is Section -> {
                parent.id
            }
            null -> {
                null
            }
            else -> {
                null
            }
        }
        if (parentId != null) {
            bookmarkedData.setValue(bookmarksRepository.hasKVBookmark(parentId, itemId))
        } else {
            bookmarkedData.setValue(false)
        }
        // Asks the repository to refresh audio bookmarks even when no parent id was found.
        bookmarksRepository.updateAudioBookmarks()
    }

    private fun loadCover() {
        val itemId = currentItemId.value
        if (itemId == null) {
            resetCover(null, null)
            return
        }
        var loadCover = true
        val item = audioRepository.findItem(itemId)
        val parent = if (item != null) item.parent else null
        // Only AudioIssue parents get a cover; the image id is the guid of the first section of
        // the issue document.
        if (parent is AudioIssue) {
            val issue = parent.document
            val imageId = if (issue != null) {
                ContentExtensions.getSections(issue).getOrNull(0)?.guid
            } else {
                null
            }
            // The same image is already on screen, so nothing is reloaded.
            if (coverKey == imageId && coverData.value != null) {
                return
            }
            if (imageId != null) {
                loadCover = false
                val app = App.getInstance()
                val url = issue?.coverUrl
                // The key registered is the cover URL when present, otherwise the guid, and
                // cacheBitmap only matches bitmaps reported under that same key.
                coverKeyMap[url ?: imageId] = itemId
                app.imagesPolicy.preload(url, imageId, this)
            }
        }
        if (loadCover) {
            resetCover(null, null)
        }
    }

    /**
     * A null activity leaves everything unbound; otherwise it registers the callbacks and then
     * reads the speed tables from resources and AudioPlayer.
     */
    fun bindMediaController(activity: FragmentActivity?) {
        if (activity != null) {
            MediaBrowserHelper.addCallbacks(activity, this, mediaCallback)
            speedLabels = activity.resources.getStringArray(R.array.p4p_audio_player_speed_string_values)
            speedValues = AudioPlayer.getSupportedSpeed(activity)
            defaultSpeedIndex = AudioPlayer.getDefaultSpeedIndex(activity)
        }
    }

    /**
     * Only the connection flag is reset here; title, cover and position keep their values until
     * the next callback.
     */
    fun unbindMediaController(activity: FragmentActivity?) {
        MediaBrowserHelper.removeCallbacks(activity, this, mediaCallback)
        connectedData.value = false
    }

    /**
     * Replays the controller's current playback state and then its metadata through the same
     * callback, so the screen fills immediately instead of waiting for the next change.
     */
    override fun onMediaControllerCreated(appCompatActivity: AppCompatActivity?, mediaController: MediaControllerCompat) {
        connectedData.value = true
        mediaCallback.onPlaybackStateChanged(mediaController.getPlaybackState())
        mediaCallback.onMetadataChanged(mediaController.getMetadata())
    }

    /**
     * Feeds null into both callback methods, which resets the speed, the position and every
     * metadata field.
     */
    override fun onMediaControllerRemoved(appCompatActivity: AppCompatActivity?) {
        connectedData.value = false
        mediaCallback.onPlaybackStateChanged(null)
        mediaCallback.onMetadataChanged(null)
    }

    /**
     * Set to true by non-null metadata and changed otherwise only through this setter.
     */
    var isMediaConnected: Boolean
        get() = mediaConnected
        set(value) {
            mediaConnected = value
        }

    /**
     * Needs a current item and a known bookmark state; an unknown parent aborts. It flips the
     * repository bookmark, updates bookmarkedLive at once and logs the event.
     */
    fun toggleBookmark() {
        val itemId = currentItemId.value ?: return
        var bookmarked = bookmarkedLive.value
        if (bookmarked == null) {
            return
        }
        val item = audioRepository.findItem(itemId)
        val parent = if (item != null) item.parent else null
        val parentId = when (parent) {
            is AudioIssue -> {
                parent.issueId
            }
            is Podcast -> {
                parent.id
            }
            is Section -> {
                parent.id
            }
            null -> {
                return
            }
            else -> {
                return
            }
        }
        if (parentId != null) {
            if (bookmarked) {
                bookmarksRepository.unsetKVBookmark(parentId, itemId)
                bookmarkedData.setValue(false)
                logAudioEvent("merkliste_off")
            } else {
                bookmarksRepository.setKVBookmark(parentId, itemId)
                bookmarkedData.setValue(true)
                logAudioEvent("merkliste_on")
            }
        }
    }

    /**
     * True only for an AudioItem inside an AudioIssue whose document is downloaded or has an
     * update available.
     */
    val isArticleAvailable: Boolean
        get() {
            val itemId = currentItemId.value ?: return false
            val item = audioRepository.findItem(itemId)
            val parent = if (item != null) item.parent else null
            if (parent is AudioIssue && item is AudioItem) {
                val issue = parent.document
                val state = if (issue != null) {
                    ContentExtensions.getDownloadState(issue)
                } else {
                    DownloadState.STATE_UNDEFINED
                }
                return state == DownloadState.STATE_UPDATE_AVAIL || state == DownloadState.STATE_DOWNLOADED
            }
            return false
        }

    /**
     * Opens the parent issue at the item's interred id through the app's issue opener, with the
     * current activity; podcasts and sections do nothing.
     */
    fun loadArticle() {
        val itemId = currentItemId.value ?: return
        val item = audioRepository.findItem(itemId)
        val parent = if (item != null) item.parent else null
        if (parent is AudioIssue && item is AudioItem) {
            val doc = parent.document
            val interredId = item.getInterredId()
            if (doc != null && interredId != null) {
                val app = App.getInstance()
                if (app != null && app.currentActivity != null) {
                    App.getInstance().issueOpener?.openIssueByType(App.getInstance().currentActivity, doc, -1, false, this, interredId)
                    logAudioEvent("artikel_laden")
                }
            }
        } else if (parent is Podcast) {
        } else {
            if (parent is Section) {
                return
            }
        }
    }

    /**
     * Redraws from the last known position and duration rather than waiting for the next playback
     * state.
     */
    fun toggleRemainingTime() {
        showRemainingTime = !showRemainingTime
        updateProgressText()
    }

    fun onPlayClicked() {
        logAudioEvent("audio_play")
    }

    fun onPauseClicked() {
        logAudioEvent("audio_pause")
    }

    fun onSleepTimerClicked() {
        logAudioEvent("sleeptimer")
    }

    /**
     * Click events are tracked only for items whose parent is an AudioIssue with a document,
     * labelled with that document's tracking name.
     */
    private fun logAudioEvent(event: String?) {
        val itemId = currentItemId.value ?: return
        val item = audioRepository.findItem(itemId)
        val parent = if (item != null) item.parent else null
        var document: Issue? = null
        if (parent is AudioIssue) {
            document = parent.document
        }
        if (document != null && item != null) {
            WebtrekkTracker.trackClick(
                    "audio", "verlag.premium.samplepaper..audiocontent.sample", "mobile_app.samplepaper",
                    "audio", document.trackingName, "", null, event)
        }
    }

    /**
     * Sends a page call with the item's title and release date; nothing is sent when the id is
     * null or the item is not found.
     */
    private fun trackScreen() {
        val itemId = currentItemId.value ?: return
        val item = audioRepository.findItem(itemId) ?: return
        WebtrekkTracker.trackPageCall(App.getInstance().currentActivity, "verlag.premium.samplepaper..audiocontent.sample",
                item.title as String?, item.releaseDate)
    }
}
