/*
 * Turns each download-holder event for its issue into a status and a progress value. The polling
 * loop in the base class reads these values to decide when to stop.
 */
package com.obnomex.p4p.autodownload.downloader

import app.purchase.Issue
import app.download.DownloadHolder
import app.download.zip.ZipDownload

class DefaultIssueDownloader(
    issueId: Int,
    updateProgress: suspend (
        issue: Issue,
        progress: Int
    ) -> Unit
) : IssueDownloader(issueId, updateProgress) {

    override val logTag: String = TAG

    override fun onIssueDirUpdate(dirEvent: DownloadHolder, zipDir: ZipDownload) {
        updateStatus(
            if (dirEvent.isQueued()) {
                Status.SUCCESS
            } else if (dirEvent.isError()) {
                Status.FAILED
            } else if (dirEvent.isDownloaded()) {
                Status.IN_PROGRESS
            } else {
                Status.UNIDENTIFIED
            }
        )
        // This value is the one the base finish check compares against 100, so it only ends a
        // successful download when it reaches exactly 100.
        updateProgress(zipDir.getProgress(100))
    }

    companion object {
        private const val TAG = "DefaultIssueDownloader"
    }

}
