/*
 * Holds the archive screen's state for one issue, chosen by the "issueId" entry in the saved
 * state. The id and the group list both feed selectedIssue, and selectedIssue drives the section
 * list, the title, and the download status and progress. Each time the issue changes, the status
 * and progress swap to that issue's own live sources. A section click goes to the download manager
 * and may also be remembered, so openPendingSection can open it later. restoreState writes a
 * bundled id back into the saved state, which runs the same chain again.
 */
package com.obnomex.app.archive.primary

import android.content.res.Resources
import android.os.Bundle
import android.widget.ImageView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import app.purchase.Issue
import app.purchase.IssueGroup
import com.obnomex.app.abo.AllGroupsViewModel
import com.obnomex.app.abo.ArchiveCoverLoader
import com.obnomex.app.abo.IssueDownloadManager
import com.obnomex.app.content.ContentExtensions
import com.obnomex.app.issue.DownloadState
import com.obnomex.app.issue.IssueSection
import com.obnomex.p4p.core.App

class ArchiveViewModel(
    private val groupsRepository: AllGroupsViewModel,
    private val imagesRepository: ArchiveCoverLoader,
    private val issuesRepository: IssueDownloadManager,
    private val savedStateHandle: SavedStateHandle
) :
    ViewModel() {

    /**
     * Recomputed when either the saved id or the group list emits, so the issue resolves in
     * whichever order the two arrive; it stays null until the id matches an issue in a loaded
     * group.
     */
    val selectedIssue = MediatorLiveData<Issue?>()
    val groupSections = MediatorLiveData<List<IssueSection>?>()
    val issueTitle = MediatorLiveData<String?>()

    /**
     * distinctUntilChanged keeps writes of an unchanged id from emitting again.
     */
    val issueIdChanges: LiveData<Int> = savedStateHandle.getLiveData<Int>("issueId").distinctUntilChanged()

    /**
     * Set by onIssueSectionClick and cleared once openPendingSection or restoreState runs.
     */
    private var pendingSection: IssueSection? = null
    var selectedPosition: Int? = null
    /**
     * The same observer instance is reattached to each issue's progress LiveData, so its value
     * always lands in progressMutable.
     */
    var downloadProgressSource = Observer<Int?> { progress -> progressMutable.value = progress }
    var downloadStatusSource = Observer<DownloadState?> { status -> statusMutable.value = status }
    private var statusSource: LiveData<DownloadState>? = null
    private var progressSource: LiveData<Int>? = null
    private val statusMutable = MediatorLiveData<DownloadState?>()
    private val progressMutable = MediatorLiveData<Int?>()
    val downloadStatus: LiveData<DownloadState?> = statusMutable
    val downloadProgress: LiveData<Int?> = progressMutable

    init {
        selectedIssue.addSource(
            savedStateHandle.getLiveData<Int>("issueId"),
            Observer { issueId -> selectedIssue.value = findSelectedIssue(groupsRepository.allGroups.value, issueId) }
        )
        selectedIssue.addSource(
            groupsRepository.allGroups,
            Observer { groups ->
                val issuesId = savedStateHandle.get<Int>("issueId")
                selectedIssue.value = findSelectedIssue(groups, issuesId)
            }
        )
        groupSections.addSource(
            selectedIssue,
            Observer { issue -> groupSections.value = if (issue != null) ContentExtensions.getSections(issue) else null }
        )
        issueTitle.addSource(
            selectedIssue, Observer { issue: Issue? -> issueTitle.value =
                issue?.title ?: ""
            }
        )

        // Seeded before any source is attached, so observers see undefined and 0 until an issue
        // resolves.
        statusMutable.value = DownloadState.STATE_UNDEFINED
        progressMutable.value = 0
        statusMutable.addSource(selectedIssue, Observer { issue ->
            if (issue != null) {
                // The previous issue's source is detached first; otherwise both issues would keep
                // writing into the same status.
                statusSource?.let { statusMutable.removeSource(it) }
                val liveStatus = issuesRepository.getDownloadStatusForIssue(issue)
                // Copies the current value at once, so the UI does not show the old issue's state
                // until the new source emits.
                statusMutable.value = liveStatus.value
                statusMutable.addSource(liveStatus.also { statusSource = it }, downloadStatusSource)
            } else {
                statusSource?.let { statusMutable.removeSource(it) }
                statusMutable.value = DownloadState.STATE_UNDEFINED
            }
        })
        progressMutable.addSource(selectedIssue, Observer { issue ->
            if (issue != null) {
                progressSource?.let { progressMutable.removeSource(it) }
                val liveProgress = issuesRepository.getDownloadProgressForIssue(issue)
                progressMutable.value = liveProgress.value
                progressMutable.addSource(liveProgress.also { progressSource = it }, downloadProgressSource)
            } else {
                // With no issue, the progress falls back to 0, matching the initial seed.
                progressSource?.let { progressMutable.removeSource(it) }
                progressMutable.value = 0
            }
        })
    }

    override fun onCleared() {
        super.onCleared()
    }

    private fun findSelectedIssue(groups: List<IssueGroup?>?, issueIdArg: Int?): Issue? {
        // -1 stands for the latest issue: its id is written back into the saved state
        if (issueIdArg != null && issueIdArg == -1 && groups != null) {
            for (group in groups) {
                // Groups are taken in list order, so the first group with a non-null latestIssue
                // wins. A null group entry throws here.
                val latestIssue = group!!.latestIssue
                if (latestIssue != null) {
                    val liveIssueId = savedStateHandle.getLiveData<Int>("issueId")
                    liveIssueId.value = latestIssue.id
                    return null
                }
            }
        }
        if (groups != null) {
            for (group in groups) {
                for (document in group!!.issues) {
                    // With a null id nothing can match, so the result is null.
                    if (issueIdArg != null && document!!.id == issueIdArg) {
                        return document
                    }
                }
            }
        }
        return null
    }

    fun onIssueSectionClick(selectedSection: IssueSection) {
        if (selectedIssue.value != null) {
            // in these download states no section is kept for later opening
            when (ContentExtensions.getDownloadState(selectedIssue.value!!).ordinal) {
                // For any other state, including a missing issue, the clicked section is kept.
                1, 5, 7 -> {
                    pendingSection = null
                }
                else -> { pendingSection = selectedSection }
            }
        }
        // Runs even when no issue is selected; the null issue is passed on as is.
        issuesRepository.handleIssueSectionClick(selectedIssue.value, selectedSection)
    }

    fun loadCover(
        section: IssueSection,
        sectionItemCover: ImageView,
        fullSize: Boolean
    ) {
        val coverUrl: String?
        coverUrl = if (App.get().isTablet()) {
            val isTallScreen =
                Resources.getSystem().displayMetrics.heightPixels.toFloat() / Resources.getSystem().displayMetrics.widthPixels.toFloat() > 1.4
            if (isTallScreen && section.coverUrl2 != null) {
                // fullSize prefers the alternate URL of the chosen pair and falls back to the
                // plain one when the alternate is null.
                if (fullSize && section.coverAltUrl2 != null) section.coverAltUrl2 else section.coverUrl2
            } else {
                if (fullSize && section.coverAltUrl != null) section.coverAltUrl else section.coverUrl
            }
        } else {
            val isTallScreen =
                Resources.getSystem().displayMetrics.heightPixels.toFloat() / Resources.getSystem().displayMetrics.widthPixels.toFloat() > 1.9
            if (isTallScreen && section.coverUrl2 != null) {
                if (fullSize && section.coverAltUrl2 != null) section.coverAltUrl2 else section.coverUrl2
            } else {
                if (fullSize && section.coverAltUrl != null) section.coverAltUrl else section.coverUrl
            }
        }
        imagesRepository.loadCoverImage(coverUrl, coverUrl, sectionItemCover)
    }

    fun openPendingSection() {
        if (pendingSection != null) {
            val issue = selectedIssue.value
            if (issue != null) {
                // The section is cleared even when no issue is selected, so a stale click is never
                // opened later.
                App.get().getIssueOpener().openIssueByType(App.get().getCurrentActivity(), issue, -1, false, this, pendingSection!!)
            }
            pendingSection = null
        }
    }

    fun restoreState(savedState: Bundle) {
        val issue = selectedIssue.value
        if (issue != null) {
            statusMutable.removeSource(issuesRepository.getDownloadStatusForIssue(issue))
            progressMutable.removeSource(issuesRepository.getDownloadProgressForIssue(issue))
            pendingSection = null
        }
        val liveIssueId = savedStateHandle.getLiveData<Int>("issueId")
        // getInt returns 0 when the key is absent. The write triggers the selectedIssue
        // recomputation, which reattaches the status and progress sources.
        liveIssueId.value = savedState.getInt("issueId")
    }
}
