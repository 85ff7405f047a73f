/*
 * Exposes the audio catalog (issues, ressorts, sections, podcasts) and per-item and per-issue
 * download state and progress as LiveData. The catalog lists come from the "zeitAudio" feed
 * result's IssueCatalog and are loaded at construction and again on the app-init event. A per-key
 * LiveData is created the first time a caller asks for it, and a coroutine on externalScope then
 * fills it. Later app events re-query the underlying objects and post into the LiveData that
 * already exist, without adding new keys. Each of the four maps has its own mutex around posting,
 * and a separate flag reports whether the stop alarm still has time left.
 */
package com.obnomex.app.abo

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obnomex.app.config.AudioDownloadProvider
import com.obnomex.app.config.AudioManagerProvider
import com.obnomex.app.content.model.AudioIssue
import com.obnomex.app.content.model.AudioItem
import com.obnomex.app.content.model.IssueCatalog
import com.obnomex.app.content.model.Podcast
import com.obnomex.app.content.model.Ressort
import com.obnomex.app.content.model.Section
import com.obnomex.app.engine.audio.AudioArchiveManager
import com.obnomex.app.engine.audio.StopAlarmReceiver
import com.obnomex.app.issue.DownloadState
import com.obnomex.audio.content.DownloadManager
import com.obnomex.audio.media.MediaItem
import com.obnomex.events.AppEvents
import com.obnomex.events.UiEventListener
import com.obnomex.p4p.core.App
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Registers itself in init as the listener for five app event names, and those events drive every
 * refresh after construction.
 */
class AudioRepository(
    private val externalScope: CoroutineScope,
    private val ioDispatcher: CoroutineDispatcher,
    private val defaultDispatcher: CoroutineDispatcher
) : UiEventListener {

    /**
     * Set with postValue, so observers may see the list change after a short delay, and the value
     * stays null until a catalog has been found.
     */
    private val _audioIssues = MutableLiveData<List<AudioIssue>?>()
    val audioIssues: LiveData<List<AudioIssue>?> = _audioIssues

    private val _ressorts = MutableLiveData<List<Ressort>?>()
    val ressorts: LiveData<List<Ressort>?> = _ressorts

    private val _sections = MutableLiveData<List<Section>?>()
    val sections: LiveData<List<Section>?> = _sections

    private val _podcasts = MutableLiveData<List<Podcast>?>()
    val podcasts: LiveData<List<Podcast>?> = _podcasts

    private val _stopAlarmActivated = MutableLiveData<Boolean>()
    val stopAlarmActivated: LiveData<Boolean> = _stopAlarmActivated

    private val itemStateMutex = Mutex()
    /**
     * Keyed by item guid. Only getAudioItemState adds entries; the reload methods post into
     * entries that already exist.
     */
    private val audioItemState = hashMapOf<String, MutableLiveData<DownloadState>>()

    private val itemProgressMutex = Mutex()
    private val audioItemProgress = hashMapOf<String, MutableLiveData<Int>>()

    private val issueStateMutex = Mutex()
    /**
     * Keyed by issue id, and filled the same way as the item maps.
     */
    private val audioIssueState = hashMapOf<Int, MutableLiveData<DownloadState>>()

    private val issueProgressMutex = Mutex()
    private val audioIssueProgress = hashMapOf<Int, MutableLiveData<Int>>()

    /**
     * If the feed result is not ready yet, reloadAudioIssues returns without posting, and the
     * evAppInitDone listener registered below retries the load.
     */
    init {
        reloadAudioIssues()
        reloadStopAlarmStatus()
        AppEvents.addListener("evAppInitDone", this)
        AppEvents.addListener("evDocAccessUpdated", this)
        AppEvents.addListener("ev_downloads_changed", this)
        AppEvents.addListener("ev_download_status_changed", this)
        AppEvents.addListener("stopAlarmChanged", this)
    }

    /**
     * Returns null when the issue list has not been loaded or holds no matching id, so id-based
     * reloads then do nothing.
     */
    private fun findAudioIssue(issueId: Int): AudioIssue? {
        return _audioIssues.value?.firstOrNull { it.getIssueId() == issueId }
    }

    fun findItem(itemId: String?): MediaItem? {
        return getAudioContentManager()?.findItem(itemId)
    }

    fun findItemByInterredId(podcastInterredId: String?): MediaItem? {
        return getAudioContentManager()?.findItemByInterredId(podcastInterredId)
    }

    /**
     * Returns null unless the app component implements AudioManagerProvider, so the item lookups
     * depend on that component.
     */
    private fun getAudioContentManager(): AudioArchiveManager? {
        val appComponent = App.get()?.getAppComponent()
        if (appComponent is AudioManagerProvider) {
            return appComponent.getAudioManager(App.get())
        }
        return null
    }

    /**
     * Follows the same provider pattern, but takes the object from the notification factory and
     * checks AudioDownloadProvider.
     */
    fun getAudioContentDownloadManager(): DownloadManager? {
        val appComponent = App.get()?.getAutoDownloadNotificationFactory()
        if (appComponent is AudioDownloadProvider) {
            return appComponent.getAudioDownloadManager(App.get())
        }
        return null
    }

    internal fun log(text: String) {
        if (DBG) {
            Log.d(TAG, text)
        }
    }

    /**
     * The first call for an issue id stores a LiveData starting at 0 and launches one reload.
     * Later calls return the same instance without reloading, so a second observer of issue 7
     * shares the first one's value.
     */
    fun getAudioIssueDownloadProgress(issue: AudioIssue): MutableLiveData<Int> {
        if (audioIssueProgress[issue.getIssueId()] == null) {
            audioIssueProgress[issue.getIssueId()] = MutableLiveData(0)
            externalScope.launch {
                reloadAudioIssueProgress(issue)
            }
        }
        return audioIssueProgress[issue.getIssueId()]!!
    }

    /**
     * Used by the full refresh. It silently skips ids that are not in the currently loaded issue
     * list.
     */
    private suspend fun reloadAudioIssueProgress(issueId: Int) {
        withContext(ioDispatcher) {
            val issue = findAudioIssue(issueId) ?: return@withContext
            reloadAudioIssueProgress(issue)
        }
    }

    /**
     * Asks for progress on a 0 to 100 scale. Any Throwable is turned into 0 so observers still get
     * a value, and the value is posted only if the LiveData exists.
     */
    private suspend fun reloadAudioIssueProgress(issue: AudioIssue) {
        withContext(ioDispatcher) {
            var result: Int
            result = try {
                issue.getDownloadProgress(100)
            } catch (e: Throwable) {
                log("reloadAudioIssueProgress | failed: $e")
                0
            }
            log("reloadAudioIssueProgress | item: ${issue.getIssueId()}, progress: $result")
            issueProgressMutex.withLock {
                audioIssueProgress[issue.getIssueId()]?.postValue(result)
            }
        }
    }

    /**
     * Unlike progress, the state LiveData starts with no value until the launched reload posts
     * one.
     */
    fun getAudioIssueState(issue: AudioIssue): MutableLiveData<DownloadState> {
        if (audioIssueState[issue.getIssueId()] == null) {
            audioIssueState[issue.getIssueId()] = MutableLiveData()
            externalScope.launch {
                reloadAudioIssueState(issue)
            }
        }
        return audioIssueState[issue.getIssueId()]!!
    }

    private suspend fun reloadAudioIssueState(issueId: Int) {
        withContext(defaultDispatcher) {
            val issue = findAudioIssue(issueId) ?: return@withContext
            reloadAudioIssueState(issue)
        }
    }

    /**
     * Runs on defaultDispatcher, while issue progress runs on ioDispatcher.
     */
    private suspend fun reloadAudioIssueState(issue: AudioIssue) {
        withContext(defaultDispatcher) {
            val state = issue.getState()
            log("reloadAudioIssueState | item: ${issue.getIssueId()}, state: $state")
            issueStateMutex.withLock {
                audioIssueState[issue.getIssueId()]?.postValue(state)
            }
        }
    }

    /**
     * Same lazy pattern as issue progress, keyed by guid. It starts at 0 and is refreshed once on
     * creation.
     */
    fun getAudioItemDownloadProgress(item: AudioItem): MutableLiveData<Int> {
        if (audioItemProgress[item.guid] == null) {
            audioItemProgress[item.guid] = MutableLiveData(0)
            externalScope.launch {
                reloadAudioItemProgress(item)
            }
        }
        return audioItemProgress[item.guid]!!
    }

    /**
     * Does nothing when the guid does not resolve, or when it resolves to a MediaItem that is not
     * an AudioItem.
     */
    private suspend fun reloadAudioItemProgress(guid: String) {
        withContext(defaultDispatcher) {
            val globalItem = findItem(guid) ?: return@withContext
            if (globalItem is AudioItem) {
                reloadAudioItemProgress(globalItem)
            }
        }
    }

    /**
     * A failure while reading progress is logged and reported as 0 rather than propagated to the
     * coroutine.
     */
    private suspend fun reloadAudioItemProgress(item: AudioItem) {
        withContext(ioDispatcher) {
            val downloadProgress2: Int = try {
                item.getDownloadProgress(100)
            } catch (e: Throwable) {
                log("reloadAudioItemProgress | failed: $e")
                0
            }
            log("reloadAudioItemProgress | item: ${item.guid}, progress: $downloadProgress2")
            itemProgressMutex.withLock {
                audioItemProgress[item.guid]?.postValue(downloadProgress2)
            }
        }
    }

    /**
     * Returns a LiveData with no value at first, and reloadAudioItemState later posts the item's
     * accessState into it.
     */
    fun getAudioItemState(item: AudioItem): MutableLiveData<DownloadState> {
        if (audioItemState[item.guid] == null) {
            audioItemState[item.guid] = MutableLiveData()
            externalScope.launch {
                reloadAudioItemState(item)
            }
        }
        return audioItemState[item.guid]!!
    }

    /**
     * Resolves the guid through findItem on each call, so the current item object is used rather
     * than the one passed when the entry was created.
     */
    private suspend fun reloadAudioItemState(guid: String) {
        withContext(defaultDispatcher) {
            val globalItem = findItem(guid) ?: return@withContext
            if (globalItem is AudioItem) {
                reloadAudioItemState(globalItem)
            }
        }
    }

    /**
     * Posts accessState under itemStateMutex. A guid with no entry is skipped.
     */
    private suspend fun reloadAudioItemState(item: AudioItem) {
        withContext(ioDispatcher) {
            val state = item.accessState
            log("reloadAudioItemState | item: ${item.guid}, state: $state")
            itemStateMutex.withLock {
                audioItemState[item.guid]?.postValue(state)
            }
        }
    }

    /**
     * Returns null when ressort is null or no feed result is available.
     */
    fun getIssuesForRessort(ressort: Ressort?): List<AudioIssue>? {
        val docManager = App.get().getInitPolicy()?.getFeedResult("zeitAudio")
        return (docManager?.data as IssueCatalog?)?.getIssuesByRessort(ressort ?: return null)
    }

    /**
     * When the catalog is missing, it returns without posting, so any previously posted lists stay
     * in place.
     */
    fun reloadAudioIssues() {
        val docManager = App.get().getInitPolicy()?.getFeedResult("zeitAudio")
        val issueCatalog = docManager?.data as? IssueCatalog ?: return

        _audioIssues.postValue(issueCatalog.getIssues())
        _ressorts.postValue(issueCatalog.getRessorts())
        _sections.postValue(issueCatalog.getSections())
        _podcasts.postValue(issueCatalog.getPodcasts())
    }

    /**
     * A null guid refreshes every key already tracked in the four maps, launching one coroutine
     * per key. Keys nobody has requested are never loaded.
     */
    fun reloadDownloadProgress(guid: String?) {
        if (guid == null) {
            audioItemState.keys.forEach { guid ->
                externalScope.launch {
                    reloadAudioItemState(guid)
                }
            }
            audioItemProgress.keys.forEach { guid ->
                externalScope.launch {
                    reloadAudioItemProgress(guid)
                }
            }
            audioIssueState.keys.forEach { issueId ->
                externalScope.launch {
                    reloadAudioIssueState(issueId)
                }
            }
            audioIssueProgress.keys.forEach { issueId ->
                externalScope.launch {
                    reloadAudioIssueProgress(issueId)
                }
            }
            return
        }
        externalScope.launch {
            // reload the item and then its parent issue
            val item = findItem(guid)
            // If the guid does not resolve to an AudioItem, neither the item nor any issue is
            // refreshed.
            if (item is AudioItem) {
                reloadAudioItemState(item)
                reloadAudioItemProgress(item)

                // The parent issue is refreshed only when it is an AudioIssue, and this happens
                // after the item's state and progress in the same coroutine.
                val issue = item.getParent()
                if (issue is AudioIssue) {
                    reloadAudioIssueState(issue)
                    reloadAudioIssueProgress(issue)
                }
            }
        }
    }

    /**
     * A null issue is ignored. The reload runs only when the issue's setDownloadingFullIssue
     * reports true.
     */
    fun setDownloadingFullIssue(issue: AudioIssue?, downloading: Boolean) {
        if (issue == null) {
            return
        }
        if (issue.setDownloadingFullIssue(downloading)) {
            externalScope.launch {
                reloadAudioIssueState(issue)
                reloadAudioIssueProgress(issue)
            }
        }
    }

    /**
     * Uses the value setter rather than postValue, so observers see the result at once. A
     * remaining time of 0 or less counts as inactive; for example, 1500 ms remaining gives true.
     */
    private fun reloadStopAlarmStatus() {
        val remainingTime = StopAlarmReceiver.getAlarmRemainingMillis()
        _stopAlarmActivated.value = remainingTime > 0L
    }

    /**
     * Returns true for the five registered event names and false for any other name.
     */
    override fun uiEvent(eventName: String?, data: Any?): Boolean {
        val processed: Boolean
        when (eventName) {
            "evAppInitDone" -> {
                reloadAudioIssues()
                processed = true
            }
            "evDocAccessUpdated" -> {
                reloadDownloadProgress(null)
                processed = true
            }
            "ev_downloads_changed" -> {
                // The event data is used as a guid only when it is a String. Any other data, or
                // null, becomes null and triggers the full refresh of every tracked key.
                reloadDownloadProgress(data as? String)
                processed = true
            }
            "ev_download_status_changed" -> {
                reloadDownloadProgress(data as? String)
                processed = true
            }
            "stopAlarmChanged" -> {
                reloadStopAlarmStatus()
                processed = true
            }
            else -> {
                processed = false
            }
        }
        // Runs for every event, handled or not, but prints only when DBG is set.
        log("uiEvent | eventName: $eventName, data: $data")
        return processed
    }

    companion object {
        private const val TAG = "AudioRepository"
        /**
         * While this is false, log() discards every message.
         */
        private const val DBG = false
    }

}
