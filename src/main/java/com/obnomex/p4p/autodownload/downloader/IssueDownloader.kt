/*
 * Drives the download of one issue. execute checks the id and app state, looks up the issue,
 * registers for "evIssueDirUpdate" events, starts the download, then polls every 200 ms until
 * checkIfFinished holds. uiEvent records the zip status of each event and, when the issue id
 * matches, hands off to the subclass's onIssueDirUpdate to set status and progress. The state
 * shared by the event path and the polling coroutine lives in atomics. After the loop ends,
 * isFinished makes uiEvent ignore further events.
 */
package com.obnomex.p4p.autodownload.downloader

import android.util.Log
import app.purchase.Issue
import app.download.DownloadHolder
import app.download.zip.ZipDownload
import app.purchase2.IssueOpener
import com.obnomex.events.AppEvents
import com.obnomex.events.UiEventListener
import com.obnomex.p4p.core.App
import com.obnomex.p4p.core.AppConfig
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

abstract class IssueDownloader(
    protected val issueId: Int,
    protected val updateProgress: suspend (
        issue: Issue,
        progress: Int
    ) -> Unit
) : UiEventListener {

    enum class Status {
        UNIDENTIFIED, SUCCESS, IN_PROGRESS, FAILED
    }

    open val logTag: String = TAG
    /**
     * Resolved on first use, so a missing app state is only seen when execute runs, not at
     * construction.
     */
    private val appState: AppConfig? by lazy { App.get().getAppState() }
    private val issueActionPolicy: IssueOpener by lazy { App.get().getIssueOpener() }

    /**
     * Set only in execute after a successful lookup; reading issue before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var _issue: Issue
    val issue: Issue get() = _issue
    /**
     * Atomics, because uiEvent may write these from a thread other than the polling coroutine,
     * which runs on Dispatchers.Default.
     */
    private val _issueState = AtomicInteger(0)
    private val _status = AtomicReference(Status.UNIDENTIFIED)
    private val _progress = AtomicInteger(0)
    private var isFinished: Boolean = false

    val issueState: Int get() = _issueState.get()
    val progress: Int get() = _progress.get()
    val status: Status get() = _status.get()

    open fun checkIfFinished(): Boolean {
        // && binds before ||, so FAILED ends polling at any progress while SUCCESS ends it only at
        // 100. For example, SUCCESS at 80 keeps polling.
        if (progress == 100 && status == Status.SUCCESS || status == Status.FAILED) {
            return true
        } else return false
    }

    abstract fun onIssueDirUpdate(dirEvent: DownloadHolder, zipDir: ZipDownload)

    suspend fun execute(): Status = withContext(Dispatchers.Default) {
        log("execute | issueId: $issueId, appState: $appState")
        // A non-positive id or a missing app state fails at once, before registering for events.
        if (issueId <= 0 || appState == null) {
            return@withContext result(Status.FAILED)
        }

        val issueState = appState?.getPdfPlaces()
            ?: return@withContext result(Status.FAILED)
        _issue = issueState.findIssueById(issueId)
            ?: return@withContext result(Status.FAILED)

        if (issue.getPdfDocument() != null) {
            issue.getDownload()?.getSize()
        }
        AppEvents.addListener("evIssueDirUpdate", this@IssueDownloader)
        if (!issueActionPolicy.canDownload(issue)) {
            return@withContext result(Status.FAILED)
        }

        issueActionPolicy.downloadIssue(issue)

        // The first check waits 200 ms after starting the download, and each later one waits
        // another 200 ms. Subclasses can override onCustomCheck to act on each tick.
        delay(200)
        onCustomCheck()

        // Poll the download state until it succeeds or fails
        while (true) {
            // Progress goes to the caller before the finish check, so the final value, such as
            // 100, is still delivered in the last pass.
            updateProgress(issue, progress)
            if (checkIfFinished()) {
                break
            }
            delay(200)
            onCustomCheck()
        }

        // From here on, uiEvent returns false and ignores further events for this downloader.
        isFinished = true
        return@withContext result(status)
    }

    open suspend fun onCustomCheck() {}

    /**
     * Stores the outcome in status before returning it, so the status getter and the return value
     * agree.
     */
    protected fun result(result: Status): Status {
        updateStatus(result)
        return result
    }

    /**
     * Returns true for every "evIssueDirUpdate" while not finished, even when the data is not a
     * ZipDownload holder or belongs to another issue. Any other name returns false.
     */
    override fun uiEvent(name: String?, data: Any?): Boolean {
        val eventName = name ?: return false
        if (isFinished) {
            return false
        }

        return when (eventName) {
            "evIssueDirUpdate" -> {
                true.also {
                    (data as? DownloadHolder)?.also { dirEvent ->
                        (dirEvent.getDownload() as? ZipDownload)?.also { zipDir ->
                            updateIssueState(zipDir.getStatus())
                            // issueState follows every zip event, but status and progress change
                            // only for events carrying this issue's id.
                            if (zipDir.getIssueId() == issueId) {
                                onIssueDirUpdate(dirEvent, zipDir)
                            }
                        }
                    }
                }
            }

            else -> false
        }
    }

    protected fun updateIssueState(state: Int) {
        _issueState.set(state)
        log("updateIssueState | state: $state")
    }

    protected fun updateProgress(progress: Int) {
        _progress.set(progress)
        log("updateProgress | progress: $progress")
    }

    protected fun updateStatus(status: Status) {
        _status.set(status)
        log("updateStatus | status: $status")
    }

    protected fun log(message: String) {
        // DBG is a compile-time false constant, so these debug logs are never written as the code
        // stands.
        if (DBG) {
            Log.d(logTag, message)
        }
    }

    companion object {

        private const val DBG = false
        private const val TAG = "IssueDownloader"

    }
}
