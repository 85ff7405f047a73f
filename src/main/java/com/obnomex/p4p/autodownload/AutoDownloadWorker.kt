package com.obnomex.p4p.autodownload

import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import com.obnomex.common.Bootstrap
import com.obnomex.p4p.autodownload.downloader.DefaultIssueDownloader
import com.obnomex.p4p.autodownload.downloader.IssueDownloader
import com.obnomex.p4p.autodownload.downloader.PageByPageIssueDownloader
import com.obnomex.p4p.core.App
import app.purchase.Issue
import lib.p4p.core.policies.access.DocAccessService
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class AutoDownloadWorker(appContext: Context, workerParameters: WorkerParameters): CoroutineWorker(appContext, workerParameters) {

    private val notificationFactory by lazy { App.get().getAutoDownloadNotificationFactory() }

    private val docAccess: DocAccessService by lazy { App.get().getDocAccessService() }

    private val issuesProgress: MutableMap<Int,Int> = ConcurrentHashMap()

    private var lastUpdateTime: Long = -1

    override suspend fun doWork(): Result = withContext(Dispatchers.Default) {

        App.get().getAppState() ?: return@withContext Result.failure()

        val issueIds = inputData.getIntArray(kIssueIdsArray) ?: return@withContext Result.failure()

        val contentStore = App.get().getAppState()?.getPdfPlaces() ?: return@withContext Result.failure()

        // verify at the beginning
        val issues = issueIds.toList().mapNotNull { contentStore.getIssue(it) }.filter {
            docAccess.hasDocAccess(it)
        }.filter {
            // Keeps issues not fully downloaded or with a pending download; if none remain, the
            // work succeeds without posting a notification.
            !isIssueDownloaded(it) || it.getPendingDownload() != null
        }.sortedWith(IssueOrderComparator())

        if(issues.isEmpty()) {
            return@withContext Result.success()
        }

        val initNotification = notificationFactory.createAutoDownloadInitNotification()
        updateNotification(initNotification)

        delay(800)

        // Seeding every issue at 0 before any download makes the total cover all issues from the
        // first update.
        issues.forEach { issuesProgress[it.getId()] = 0 }

        issues.forEach {

            // download main pdf
            val downloader = if (!it.isDefaultDownload()) {
                PageByPageIssueDownloader(it.getId(), updateProgress = ::updateIssueProgress)
            } else {
                DefaultIssueDownloader(it.getId(), updateProgress = ::updateIssueProgress)
            }

            val result = downloader.execute()

            if (result == IssueDownloader.Status.FAILED) {
                // A failed issue still counts as complete so the overall bar can reach its
                // maximum.
                updateIssueProgress(it, 100)
            }
        }

        delay(1000)

        val downloadedIssues = issues.filter { isIssueDownloaded(it) }
        // Anything not in status 3 after the run is reported as failed, whatever the downloader
        // returned.
        val failedIssues = issues.filter { !downloadedIssues.contains(it) } // remove successful downloads

        val finishedNotification = notificationFactory.createAutoDownloadFinishedNotification(downloadedIssues, failedIssues)
        updateNotification(finishedNotification, id = 1, realTask = false)


        return@withContext Result.success()
    }

    private fun isIssueDownloaded(issue: Issue): Boolean {
        // status 3 marks a completely downloaded issue
        return issue.getDownloadState()?.getStatus() == 3
    }

    companion object {

        private const val kIssueIdsArray = "kIssueIdsArray"
    }

    private suspend fun updateIssueProgress(issue: Issue, progress: Int) {
        issuesProgress[issue.getId()] = progress
        updateProgress(notificationFactory.createAutoDownloadProgressNotification(issue))
    }
    private suspend fun updateProgress(n: NotificationCompat.Builder) {
        // Each issue counts 100, so three issues give a maximum of 300; the bar is full only when
        // every issue reports 100.
        val maxProgress = 100 * issuesProgress.count()
        val progress: Int = issuesProgress.values.sumOf { it }
        val finished = (progress == maxProgress)
        val now = System.currentTimeMillis()
        val last = lastUpdateTime

        // throttle
        if (last >= 0 && now - last < 1200 && !finished) return

        n.setProgress(maxProgress, progress, false)
        updateNotification(n)

        // The timer starts only once progress is above zero, so updates at zero progress are never
        // throttled.
        if (progress > 0) {
            lastUpdateTime = System.currentTimeMillis()
        }
    }
    private suspend fun updateNotification(n: NotificationCompat.Builder, id: Int = 0, realTask: Boolean = true) {

        val notification = n.build()
        var finalId = id

        // Ids are shifted by one: the default 0 posts as 1, shared by the init and progress
        // notifications, while the finished call's 1 posts as 2 and cancels 1.
        finalId++

        // remove it in case its the previous n from the init
        if (finalId != 1) {
            Bootstrap.getNotificationManager().cancel(1)
        }

        Bootstrap.getNotificationManager().notify(finalId, notification)

        // Only running-task notifications become foreground info; a failure there is printed and
        // the already posted notification stays.
        if(realTask) {
            try {
                setForeground(ForegroundInfo(finalId, notification))
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }
}
