/*
 * Issue view model whose download state and progress come from IssueDownloadManager. The first
 * read of issueState registers that state as a source of mutableAvailable, so availability follows
 * download changes only from then on. Both values are lazy, so the manager is queried only when
 * the UI asks for them.
 */
package com.obnomex.app.audioviewmodel

import androidx.lifecycle.LiveData
import app.purchase.Issue
import com.obnomex.app.abo.ArchiveCoverLoader
import com.obnomex.app.abo.IssueDownloadManager
import com.obnomex.app.issue.DownloadState

class IssueDownloadViewModel(
    issue: Issue,
    val issueRepository: IssueDownloadManager,
    imagesRepository: ArchiveCoverLoader
) : BaseIssueViewModel(issue, imagesRepository) {

    val issueId: Int = issue.issueId

    override val issueState: LiveData<DownloadState> by lazy {
        val state = issueRepository.getDownloadStatusForIssue(issue)
        mutableAvailable.addSource(state) {
            updateAvailability(mutableAvailable.value, it)
        }
        return@lazy state
    }
    override val downloadProgress: LiveData<Int>  by lazy {
        return@lazy issueRepository.getDownloadProgressForIssue(issue)
    }
}
