/*
 * Supplies the archive screen with its list, either audio issues or the issues of all groups,
 * chosen by the "audioIssues" flag in the saved state. The list is built as a chain of LiveData:
 * every source issue is wrapped in a per-issue view model, then optionally filtered to downloaded
 * issues, then turned into rows with a header before each new year. An edit-mode controller
 * collects audio items for deletion and announces its state through AppEvents, which uiEvent turns
 * into the toast state, item count and selection marks. Taps become one-shot events, a navigation
 * to the buy screen or a pending issue that opens once downloaded, and coachmark flags are kept in
 * the app preferences.
 */
package com.obnomex.app.archive.all

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import androidx.navigation.fragment.NavHostFragment
import com.obnomex.app.MainActivity
import com.obnomex.app.abo.AllGroupsViewModel
import com.obnomex.app.abo.ArchiveCoverLoader
import com.obnomex.app.abo.AudioRepository
import com.obnomex.app.abo.IssueDownloadManager
import com.obnomex.app.archive.all.state.ArchiveItem
import com.obnomex.app.audioviewmodel.AudioIssueViewModel
import com.obnomex.app.audioviewmodel.BaseIssueViewModel
import com.obnomex.app.audioviewmodel.IssueDownloadViewModel
import com.obnomex.app.content.ContentExtensions.getDownloadState
import com.obnomex.app.content.model.AudioIssue
import com.obnomex.app.content.model.AudioItem
import com.obnomex.app.gui.Event
import com.obnomex.app.issue.DownloadState
import com.obnomex.events.AppEvents
import com.obnomex.events.UiEventListener
import com.obnomex.p4p.core.App
import de.zeit.print.android.R
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import app.edit.EditModeController
import app.purchase.Issue
import app.bookmarks.BookmarksModelBuilder
import app.core.reader.model.userissues.UserIssuesModel2
import lib.reader.util.CalendarUtils
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * Background list building runs on externalDispatcher, while LiveData source wiring is switched to
 * mainDispatcher.
 */
class AllArchiveViewModel(
    private val groupsRepository: AllGroupsViewModel,
    val audioRepository: AudioRepository,
    val issuesRepository: IssueDownloadManager,
    val imagesRepository: ArchiveCoverLoader,
    val externalDispatcher: CoroutineDispatcher,
    val mainDispatcher: CoroutineDispatcher,
    savedStateHandle: SavedStateHandle,
) : ViewModel(), UiEventListener {

    /**
     * the audio archive offers no search, so its toast starts and ends empty
     */
    val audioIssues: Boolean = savedStateHandle["audioIssues"] ?: false

    /**
     * only show bought issues (used for the non-audio archive)
     */
    val onlyBoughtIssuesVisible: Boolean = savedStateHandle["onlyBoughtIssues"] ?: false

    /**
     * only show audio issues
     */
    private val audioIssuesVisible: Boolean = savedStateHandle["audioIssues"] ?: false


    /**
     * The lazy chains are built on first access; filteredIssues is touched in init, which in turn
     * builds allIssues.
     */
    private val allIssues by lazy { initAllIssuesLiveData() }

    private val filteredIssues by lazy { initFilteredIssues() }

    val items by lazy { initFinalItems() }

    /**
     * Search is shown outside edit mode for the non-audio archive, Remove while editing with at
     * least one selection, and Empty otherwise.
     */
    enum class ToastState {
        Search, Remove, Empty
    }

    private val _toastState = MutableLiveData<ToastState>()
    val toastState: LiveData<ToastState> = _toastState


    private val _downloadedOnly = MutableLiveData(false)
    val downloadedOnly: LiveData<Boolean> = _downloadedOnly

    /**
     * True only when the filtered list is empty while the downloaded-only toggle is on; before
     * filteredIssues has emitted, `value?.isNullOrEmpty()` yields null, so the flag stays false.
     */
    private val _emptyDownloadedVisible = MediatorLiveData<Boolean>()
    val emptyDownloadedVisible: LiveData<Boolean> = _emptyDownloadedVisible

    /**
     * Mirror of the flag above for the toggle being off, so at most one of the two empty views is
     * true at a time.
     */
    private val _emptyAllVisible = MediatorLiveData<Boolean>()
    val emptyAllVisible: LiveData<Boolean> = _emptyAllVisible

    /**
     * issue id handed over through the saved state
     */
    val selectedIssue: LiveData<Int> = savedStateHandle.getLiveData<Int>("issueId")

    // --------------------------------------------------------------------------------------------
    // Edit Stuff
    // --------------------------------------------------------------------------------------------

    private val editMode = object: EditModeController(false) {
        // Filled by getDeleteCount and emptied by performDelete, so the items counted for deletion
        // are exactly the ones removed.
        private val pendingItems=ArrayList<AudioItem>()
        // Sums the sizes of an audio issue's items that are downloaded, updated or downloading,
        // and cancels running downloads on the way; for example items of size 10 and 5 downloaded
        // plus one not downloaded give 15. Anything other than an AudioIssue, or a missing
        // download manager, gives 0.
        override fun getDeleteCount(item: Any?): Long {
            var count = 0L
            val dm = audioRepository.getAudioContentDownloadManager()
            if (dm != null) {
                if (item is AudioIssue) {
                    item.getAllItems().forEach { i ->
                        when {
                            dm.isItemDownloaded(i) || dm.isItemUpdated(i) -> {
                                pendingItems.add(i)
                                count += i.getSize()
                            }
                            dm.isItemDownloading(i)                      -> {
                                pendingItems.add(i)
                                dm.cancelDownload(i)
                                count += i.getSize()
                            }
                        }
                    }
                }
            }
            return count
        }

        // Removes the collected items, clears the list, then reloads progress and audio issues
        // before refreshing the passed models, which may be null and are then skipped.
        override fun performDelete(
            issuesModel: UserIssuesModel2?,
            bookmarksModel: BookmarksModelBuilder?,
            deleted: Long,
        ) {
            audioRepository.getAudioContentDownloadManager()?.removeDownloadedItems(pendingItems)
            pendingItems.clear()
            audioRepository.reloadDownloadProgress(null)
            audioRepository.reloadAudioIssues()
            issuesModel?.refresh(true)
            bookmarksModel?.save(true)
        }
    }


    /**
     * Starts from the controller's own flag, which was created with false.
     */
    private val _editModeState = MutableLiveData(editMode.isEditing)
    val editModeState: LiveData<Boolean> = _editModeState

    private val _editModeItemCount = MutableLiveData(0)
    val editModeItemCount: LiveData<Int> = _editModeItemCount

    /**
     * The event LiveData are set with postValue, so these can be raised from any thread.
     */
    private val _openAudioItemEvent = MutableLiveData<Event<Int>>()
    val openAudioItemEvent: LiveData<Event<Int>> = _openAudioItemEvent

    private val _openIssueItemEvent = MutableLiveData<Event<Int>>()
    val openIssueItemEvent: LiveData<Event<Int>> = _openIssueItemEvent

    private val _buyIssueItemEvent = MutableLiveData<Event<Int>>()
    val buyIssueItemEvent: LiveData<Event<Int>> = _buyIssueItemEvent

    private val _openSearchEvent = MutableLiveData<Event<Any>>()
    val openSearchEvent: LiveData<Event<Any>> = _openSearchEvent

    /**
     * the issue tapped while it was downloading or could be downloaded, opened once downloaded
     */
    private var pendingIssue: Issue? = null

    private val _coachmarkActive = MutableLiveData(false)
    /**
     * Repeated posts of the same flag do not notify observers again.
     */
    val coachmarkActive: LiveData<Boolean> = _coachmarkActive.distinctUntilChanged()

    init {

        // Print archive starts with the search toast; audio starts with Empty.
        if (!audioIssues) {
            _toastState.value = ToastState.Search
        } else {
            _toastState.value = ToastState.Empty
        }

        // Each empty-view flag listens to both inputs, so it updates whether the list or the
        // toggle changes.
        _emptyDownloadedVisible.addSource(filteredIssues) {
            _emptyDownloadedVisible.value = it.isEmpty() && downloadedOnly.value == true
        }
        _emptyDownloadedVisible.addSource(downloadedOnly) {
            _emptyDownloadedVisible.value = filteredIssues.value?.isNullOrEmpty() == true && it
        }
        _emptyAllVisible.addSource(filteredIssues) {
            _emptyAllVisible.value = it.isEmpty() && downloadedOnly.value == false
        }
        _emptyAllVisible.addSource(downloadedOnly) {
            _emptyAllVisible.value =
                filteredIssues.value?.isNullOrEmpty() == true && !it
        }

        // The matching removal in onCleared must stay paired with this registration.
        AppEvents.addListener("evEditModeStateChanged", this)
    }

    override fun onCleared() {
        AppEvents.removeListener("evEditModeStateChanged", this)
        super.onCleared()
    }


    // --------------------------------------------------------------------------------------------
    // Archive Creation
    // --------------------------------------------------------------------------------------------

    /**
     * based on archive option, create different view models
     */
    private fun initAllIssuesLiveData(): LiveData<List<BaseIssueViewModel>> {
        // switchMap drops the previous builder whenever the repository emits, so only the latest
        // list is published; a null list becomes empty.
        val issues: LiveData<List<BaseIssueViewModel>>
        if (audioIssuesVisible) {
            // AudioIssues
            issues = audioRepository.audioIssues.switchMap { issues ->
                liveData(externalDispatcher) {
                    emit(issues.orEmpty().map { AudioIssueViewModel(it, audioRepository, imagesRepository) })
                }
            }
        } else {
            // issues of all groups
            issues = groupsRepository.allGroups.switchMap { groups ->
                liveData(externalDispatcher) {
                    // Groups without children contribute nothing; with onlyBoughtIssuesVisible
                    // only bought issues are kept.
                    val data = groups.orEmpty()
                        .flatMap { group ->
                            group.getChildrenIssues()
                                ?.filter { issue -> (!onlyBoughtIssuesVisible) || issue.isBought }
                                ?.map { IssueDownloadViewModel(it, issuesRepository, imagesRepository) }
                                ?: emptyList()
                        }
                    emit(data)
                }
            }
        }
        return issues
    }

    private fun initFilteredIssues(): LiveData<List<BaseIssueViewModel>> {
        // Either a new issue list or a toggle change rebuilds the result; issueState is read at
        // filter time, so later download state changes do not re-filter until one of the two
        // inputs emits again.
        val filteredIssues = allIssues.switchMap { list ->
            downloadedOnly.switchMap { filterDownloaded ->
                liveData(externalDispatcher) {
                    val result = list
                        .filter { !filterDownloaded || it.issueState.value in arrayOf(
                            DownloadState.STATE_DOWNLOADED,
                            DownloadState.STATE_UPDATE_AVAIL,
                            DownloadState.STATE_DOWNLOADING,
                            DownloadState.STATE_DOWNLOAD_QUEUED,
                            DownloadState.STATE_PARTIAL_DOWNLOADED) }
                    emit(result)
                }
            }
        }
        return filteredIssues
    }

    /**
     * Walks the filtered issues in their given order and inserts a section item whenever the year
     * differs from the last header's year.
     */
    private fun initFinalItems(): LiveData<List<ArchiveItem>> {
        val result: LiveData<List<ArchiveItem>> = filteredIssues.switchMap { issues ->
            liveData(externalDispatcher) {
                val result = ArrayList<ArchiveItem>()

                // Starts at the current date, so no header precedes a first issue from the current
                // year, while a first issue from any other year gets one.
                var lastDate = Date()
                issues.forEach {
                    val date = it.issue.releaseDateFull
                    val calendar = CalendarUtils.newCalendar()
                    calendar.time = date
                    val lastCalendar = CalendarUtils.newCalendar()
                    lastCalendar.time = lastDate
                    // a new year starts a new section
                    if (calendar.get(Calendar.YEAR) != lastCalendar.get(Calendar.YEAR)) {
                        // The header is "JAHR " followed by the four-digit year of the issue's
                        // release date.
                        val headerString = with(SimpleDateFormat("yyyy")) {
                            "JAHR ${format(it.issue.releaseDateFull)}"
                        }
                        result.add(ArchiveItem.SectionItem(headerString))
                        lastDate = it.issue.releaseDateFull
                    }
                    // MediatorLiveData sources must be changed on the main thread; removing first
                    // avoids adding editModeState twice when the list is rebuilt, which addSource
                    // rejects with a different observer.
                    withContext(mainDispatcher) {
                        it.mutableAvailable.removeSource(editModeState)
                        it.mutableAvailable.addSource(editModeState) { value ->
                            it.updateAvailability(value, it.issueState.value)
                        }
                    }
                    result.add(ArchiveItem.IssueItem(it))
                }

                emit(result)
            }
        }
        return result
    }

    // --------------------------------------------------------------------------------------------
    // Other Stuff
    // --------------------------------------------------------------------------------------------

    fun editButtonClicked() {
        // For the print archive the toast is Search only outside edit mode, so this toggles
        // editing; for audio it always starts editing.
        if (_toastState.value == ToastState.Search || audioIssues) {
            editMode.startEditMode(ArrayList())
        } else {
            editMode.stopEditMode()
        }
    }

    fun editButtonCancelClicked() {
        editMode.stopEditMode()
    }

    /**
     * in edit mode toggles the selection of the issue, otherwise opens or buys it
     */
    fun onIssueClicked(issue: BaseIssueViewModel, fragment: Fragment) {

        // Only issues whose availability is true can be toggled; the selection key is the
        // AudioIssue for audio and the Issue otherwise, matching the key used in uiEvent.
        if (editMode.isEditing) {
            val enabled = issue.mutableAvailable.value
            if (enabled == true) {
                val data = if (issue is AudioIssueViewModel) issue.audioIssue else issue.issue
                if (editMode.isSelected(data)) editMode.deselect(data) else editMode.markDeleted(data)
            }
        } else {
            if (issue is IssueDownloadViewModel) {
                // normal issue
                _openIssueItemEvent.postValue(Event(issue.issueId))
            } else if (issue is AudioIssueViewModel) {
                // audio issue
                if (issue.issue.isBought) {
                    // bought already
                    _openAudioItemEvent.postValue(Event(issue.issueId))
                } else {
                    // open buy
                    val args = bundleOf("issueId" to issue.audioIssue.document.id)
                    // The buy screen receives the audio document id under "issueId".
                    NavHostFragment.findNavController(fragment)
                        .navigate(R.id.action_navigate_to_buy, args, null)
                }
            }
        }
    }

    /**
     * A tap is taken as on the Archive tab's cover: without access the issue is offered for sale,
     * one that may be downloaded is downloaded and opens when done (openPendingIssue), a
     * downloaded one opens.
     */
    fun openIssue(id: Int) {
        // pendingIssue is kept only for undefined, downloadable, queued or downloading issues; any
        // other state clears an earlier pending issue.
        val issue = App.get().contentStore.getIssueById(id)
        pendingIssue = issue?.takeIf { getDownloadState(it) in arrayOf(DownloadState.STATE_UNDEFINED,
            DownloadState.STATE_DOWNLOADABLE, DownloadState.STATE_DOWNLOAD_QUEUED, DownloadState.STATE_DOWNLOADING) }
        issuesRepository.handleIssueSectionClick(issue, null)
    }

    /**
     * Opens the pending issue only once it is downloaded and clears it so it opens a single time;
     * in any other state it keeps waiting.
     */
    fun openPendingIssue() {
        val issue = pendingIssue
        if (issue != null && getDownloadState(issue) == DownloadState.STATE_DOWNLOADED) {
            pendingIssue = null
            issuesRepository.openIssue(issue.id)
        }
    }

    /**
     * Checks the unfiltered list for issues whose state is known and not undefined, no access or
     * downloadable; no list yet gives false.
     */
    fun hasIssuesToDelete(): Boolean {
        return filterIssues(true, allIssues.value)?.isNotEmpty() == true
    }

    /**
     * When offline, shows the offline toast for 2000 ms if the current activity is a MainActivity,
     * and returns false either way.
     */
    fun hasNetworkForAction(): Boolean {
        var success = true
        if (!App.getInstance().networkPolicy.isOnline()) {
            val activity = App.getInstance()?.currentActivity
            if (activity != null && activity is MainActivity) {
                val message = activity.getString(R.string.offline_info_toast)
                activity.showToastMessage(message, 2000L)
            }
            success = false
        }
        return success
    }

    /**
     * Reacts only to state changes of this view model's own controller, and reports the event as
     * handled in every case.
     */
    override fun uiEvent(eventCode: String?, data: Any?): Boolean {
        if ("evEditModeStateChanged" == eventCode && data == editMode) {
            _editModeState.value = editMode.isEditing
            if (editMode.isEditing) {
                _editModeItemCount.value = editMode.selectedCount
                if (editMode.selectedCount > 0) {
                    _toastState.value = ToastState.Remove
                } else {
                    _toastState.value = ToastState.Empty
                }
            } else {
                if (!audioIssues) {
                    _toastState.value = ToastState.Search
                } else {
                    _toastState.value = ToastState.Empty
                }
            }

            // update the selection marks in the list
            allIssues.value?.forEach { avm ->
                val data = if (avm is AudioIssueViewModel) avm.audioIssue else avm.issue
                // Each issue's availabilityState mirrors whether it is currently selected for
                // deletion.
                avm.availabilityState.value = editMode.isSelected(data)
            }
        }
        return true
    }

    /**
     * Search opens only with a network connection; Remove hands the selection to the controller's
     * commit.
     */
    fun toastClicked() {
        when (toastState.value) {
            ToastState.Search -> {
                if (hasNetworkForAction()) {
                    _openSearchEvent.postValue(Event(this))
                }
            }

            ToastState.Remove -> {
                editMode.commitDelete()
            }
            else              -> {}
        }
    }

    /**
     * Setting a LiveData notifies even with an equal value, so the guard keeps an unchanged toggle
     * from rebuilding the filter chain.
     */
    fun toggleDownloadedOnly(downloadedOnly: Boolean) {
        if (_downloadedOnly.value != downloadedOnly) {
            _downloadedOnly.value = downloadedOnly
        }
    }

    /**
     * A null or false toggle returns the list unchanged, and a null list stays null.
     */
    private fun filterIssues(
        downloadedOnly: Boolean?, issues: List<BaseIssueViewModel>?,
    ): List<BaseIssueViewModel>? {
        return if (downloadedOnly == true) issues?.filter { gl ->
            gl.issueState.value.let {
                it != null &&
                    (it != DownloadState.STATE_UNDEFINED &&
                        it != DownloadState.STATE_NO_ACCESS &&
                        it != DownloadState.STATE_DOWNLOADABLE)
            }
        } else issues
    }

    /**
     * Activates the coachmark when "coachmark_archive" is unset or false; postValue allows calls
     * off the main thread.
     */
    fun prepareCoachMode() {
        // prepare coachmode if needed
        val prefs = App.getInstance().preferences
        val coachmarkArchiveShown = prefs.getBoolean("coachmark_archive", false)
        if (!coachmarkArchiveShown) {
            _coachmarkActive.postValue(true)
        }
    }

    /**
     * Writes false, so the next prepareCoachMode activates the coachmark again.
     */
    fun clearCoachMode() {
        _coachmarkActive.value = false
        App.getInstance().preferences.edit().putBoolean("coachmark_archive", false).apply()
    }

    /**
     * Writes true, so later prepareCoachMode calls leave the coachmark inactive.
     */
    fun resetCoachMode() {
        _coachmarkActive.postValue(false)
        App.getInstance().preferences.edit().putBoolean("coachmark_archive", true).apply()
    }


}
