/*
 * Tracks download status and progress per issue as pairs of LiveData, and turns taps on covers and
 * sections into opening, downloading or update prompts. Pairs are created on first request and
 * kept in a map that is synchronized on itself. The evDocAccessUpdated event refreshes every
 * tracked issue, and evIssueDirUpdate refreshes only the issue in the event. Download and update
 * actions first check the network and show an offline toast when there is none.
 */
package com.obnomex.app.abo

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.purchase.Issue
import app.download.DownloadHolder
import com.obnomex.app.MainActivity
import com.obnomex.app.content.ContentExtensions.getDownloadState
import com.obnomex.app.issue.IssueSection
import com.obnomex.app.issue.DownloadState as IssueState
import com.obnomex.events.AppEvents
import com.obnomex.events.UiEventListener
import com.obnomex.p4p.core.App
import de.zeit.print.android.R
import java.util.HashMap

class IssueDownloadManager : UiEventListener {
    companion object {
        /**
         * Scale passed to the issue's getProgress for every progress value in this class.
         */
        const val DOWNLOAD_PROGRESS_MAX = 100
    }

    // Listen to changes in the docAccess
    private val _docAccessUpdated: MutableLiveData<Boolean?> = MutableLiveData()
    val docAccessUpdated: LiveData<Boolean?> = _docAccessUpdated

    // Watch the status of all downloadTasks/Issues
    private val _issueDirUpdated: MutableLiveData<DownloadHolder?> = MutableLiveData()
    val issueDirEvent: LiveData<DownloadHolder?> = _issueDirUpdated

    /**
     * Keyed by Issue, so lookups rely on Issue's equals and hashCode; this class adds entries on
     * first request and never removes them.
     */
    private val issueDownload: HashMap<Issue, Pair<LiveData<IssueState>, LiveData<Int>>?> =
        HashMap()

    init {
        // postValue may be called from any thread; observers receive the value later on the main
        // thread.
        _docAccessUpdated.postValue(true)
        AppEvents.addListener("evDocAccessUpdated", this)
        AppEvents.addListener("evIssueDirUpdate", this)
    }

    private fun createDownloadData(issue: Issue): Pair<LiveData<IssueState>, LiveData<Int>> {
        // Seeded through the constructor: the all-issues filter asks for new pairs on its worker thread.
        val downloadStatus = MutableLiveData<IssueState>(getDownloadState(issue))
        val downloadProgress = MutableLiveData<Int>(issue.downloadInfo.getProgress(DOWNLOAD_PROGRESS_MAX))
        val pair = Pair(downloadStatus, downloadProgress)
        synchronized(issueDownload) { issueDownload[issue] = pair }
        return pair
    }

    // Update downloadStatus and downloadProgress || returns true, if value changed
    private fun updateState(issue: Issue?): Boolean {
        if (issue == null) return false

        var hasChanged = false
        // The map is read under its lock, but the LiveData are changed outside it with setValue,
        // which LiveData allows only on the main thread.
        val data = synchronized(issueDownload) { issueDownload[issue] }
        if (data != null) {
            // The casts guard against read-only LiveData in a pair; pairs from createDownloadData
            // always pass them.
            if (data.first is MutableLiveData<*>) {
                val ld = data.first as MutableLiveData<IssueState>
                val result = getDownloadState(issue)
                if (ld.value != result) {
                    ld.setValue(result)
                    hasChanged = true
                }
            }

            if (data.second is MutableLiveData<*>) {
                val ld = data.second as MutableLiveData<Int>
                val result = issue.downloadInfo.getProgress(DOWNLOAD_PROGRESS_MAX)
                val currentValue = ld.value
                // A null current value counts as a change, so the first update always sets
                // progress.
                if (currentValue == null || result != currentValue) {
                    ld.setValue(result)
                    hasChanged = true
                }
            }
        }

        return hasChanged
    }


    /**
     * Returns the tracked progress, creating and seeding the issue's pair on first request;
     * getDownloadStatusForIssue below shares the same pair.
     */
    fun getDownloadProgressForIssue(issue: Issue): LiveData<Int> {
        val data = synchronized(issueDownload) { issueDownload[issue] }
        if (data != null) return data.second

        // else
        return createDownloadData(issue).second
    }

    fun getDownloadStatusForIssue(issue: Issue): LiveData<IssueState> {
        val data = synchronized(issueDownload) { issueDownload[issue] }
        if (data != null) return data.first

        // else
        return createDownloadData(issue).first
    }

    /**
     * Looks the issue up in the content store and opens it by type in the current activity; an
     * unknown id does nothing.
     */
    fun openIssue(issueId: Int) {
        val issue: Issue? = App.get().contentStore.getIssueById(issueId)
        issue?.let {
            App.get().issueOpener.openIssueByType(
                App.get().currentActivity, // Activity
                issue, // Issue
                -1,
                false,
                this@IssueDownloadManager, // Caller
                null // Section
            )
        }
    }

    // Download or open the cover from the list
    fun handleIssueCoverClick(issue: Issue) {
        handleIssueSectionClick(issue, null)
    }

    // Handle click inside a section of this issue
    fun handleIssueSectionClick(issue: Issue?, issueSection: IssueSection?) {
        // The state is computed fresh from the issue, not read from the tracked LiveData, and a
        // null issue falls to the else branch. Queued or running downloads ignore the tap, while
        // partly or fully downloaded issues open at the given section.
        when (issue?.let { getDownloadState(it) }) {
            IssueState.STATE_NO_ACCESS -> App.get().issueOpener.openIssue(issue, this)

            IssueState.STATE_UPDATE_AVAIL -> if (hasNetworkForAction()) App.get().issueOpener.promptUpdate(issue, this)

            IssueState.STATE_DOWNLOADABLE, IssueState.STATE_UNDEFINED -> if (hasNetworkForAction()) App.get().issueOpener.downloadIssue(issue)

            IssueState.STATE_DOWNLOADING, IssueState.STATE_DOWNLOAD_QUEUED -> {
                // nothing
            }

            IssueState.STATE_PARTIAL_DOWNLOADED, IssueState.STATE_DOWNLOADED -> App.get().issueOpener.openIssueByType(
                App.get().currentActivity,
                issue,
                -1, false, this, issueSection
            )

            else -> {
                // nothing
            }
        }
    }

    /**
     * Returns true when online. When offline it shows a toast with duration 2000, but only if the
     * current activity is a MainActivity, and returns false either way.
     */
    fun hasNetworkForAction(): Boolean {
        return if (App.get().networkPolicy.isOnline) {
            true
        } else {
            (App.get()?.currentActivity as? MainActivity)?.let {
                val msg = it.getString(R.string.offline_info_toast)
                // Show msg
                it.showToastMessage(msg, 2000)
            }
            false
        }
    }

    override fun uiEvent(eventType: String?, data: Any?): Boolean {
        if ("evDocAccessUpdated" == eventType) {
            _docAccessUpdated.postValue(true)
            // Refresh the state of all watched issues
            for (issue in synchronized(issueDownload) { issueDownload.keys.toList() }) {
                updateState(issue)
            }
        } else if ("evIssueDirUpdate" == eventType) {
            val event = data as DownloadHolder?
            _issueDirUpdated.setValue(event)

            // propagate progress
            if (event != null) {
                val dir = event.download
                if (dir != null) {
                    val issue = dir.issue
                    if (issue != null) {
                        updateState(issue)
                    }
                }
            }
        }
        // Returns true for every event type.
        return true
    }
}
