/*
 * Holds the reading state of one issue at a time as LiveData for the UI: its name, main article,
 * ressort list, loading flag and page-by-page download progress. initIssue stores the issue's
 * download settings, then either parses its content.json at once or starts its download. The
 * evIssueDirUpdate and evUserIssuesUpdated app events call back into loading later. loadIssue also
 * registers a page receiver and starts the page-by-page download, whose callbacks to
 * ppdPagePdfReady feed the progress values. requestDownloadCurrentPages asks for a pair of pages
 * on demand.
 */
package com.obnomex.app.abo

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.purchase.Issue
import app.download.DownloadHolder
import app.util.shared.helpers.getUserIssues
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.obnomex.app.h0.html.HtmlMainArticle
import com.obnomex.app.h0.html.HtmlRessort
import com.obnomex.events.AppEvents
import com.obnomex.events.UiEventListener
import com.obnomex.p4p.core.App
import com.obnomex.pdf.PdfPPDService
import com.obnomex.pdf.PdfPPDService.PPDBroadcastReceiver
import com.obnomex.pdf.PdfPPDService.PPDPageListener
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader

class IssueDetailViewModel : UiEventListener, PPDPageListener {
    private val _mainArticle: MutableLiveData<HtmlMainArticle?> = MutableLiveData()
    val mainArticle: LiveData<HtmlMainArticle?> = _mainArticle

    private val _ressortList: MutableLiveData<List<HtmlRessort>> = MutableLiveData()
    val ressortList: LiveData<List<HtmlRessort>> = _ressortList

    /**
     * Number of the last page whose PDF the page-by-page download reported as ready.
     */
    private val _pageByPageDownloaded: MutableLiveData<Int?> = MutableLiveData()
    val pageByPageDownloaded: LiveData<Int?> = _pageByPageDownloaded
    /**
     * Percent of pages ready; -1 marks an issue for which no progress has been shown yet, and
     * initIssue resets it to -1.
     */
    private val _pageByPageDownloadProgress: MutableLiveData<Int?> = MutableLiveData(-1)

    /**
     * Starts true and is reset to true by initIssue; loadIssue clears it, and while it stays true
     * an evUserIssuesUpdated event retries initIssue.
     */
    private val _loadingInProgress: MutableLiveData<Boolean?> = MutableLiveData(true)
    val loadingInProgress: LiveData<Boolean?> = _loadingInProgress

    private val _issueName: MutableLiveData<String?> = MutableLiveData()
    val issueName: LiveData<String?> = _issueName

    val pageByPageDownloadProgress: LiveData<Int?>
        get() = _pageByPageDownloadProgress


    // Properties of last opened issue
    var issueId: Int? = null
    var ppdZipUrlTemplate: String? = null
    var ppdAkamaiZipUrlTemplate: String? = null
    var secureDownload: Boolean? = null
    /**
     * Receiver registered by the most recent loadIssue; the next loadIssue unregisters it before
     * registering a new one.
     */
    var mPPDBroadcastReceiver: PPDBroadcastReceiver? = null

    /**
     * Both events are delivered to uiEvent below.
     */
    init {
        // Listen to issue dir and user issue updates
        AppEvents.addListener("evIssueDirUpdate", this)
        AppEvents.addListener("evUserIssuesUpdated", this)
    }

    /**
     * Reads the file line by line and appends a newline after every line, including the last, so a
     * non-empty file always ends in a newline and an empty file gives an empty string; a null path
     * or unreadable file throws before anything is read.
     */
    fun getStringFromFile(filePath: String?): String {
        val fl = File(filePath)
        val fin = FileInputStream(fl)
        val ret = BufferedReader(InputStreamReader(fin))
        val sb = StringBuilder()
        var line: String?
        while ((ret.readLine().also { line = it }) != null) {
            sb.append(line).append("\n")
        }
        val contentString = sb.toString()
        ret.close()
        fin.close()
        return contentString
    }

    fun initIssue(
        issueId: Int,
        ppdZipUrlTemplate: String?,
        ppdAkamaiZipUrlTemplate: String?,
        secureDownload: Boolean?
    ) {
        // The loading flag and page progress are reset first, so the UI shows the new issue as
        // loading before any of its data arrives.
        _loadingInProgress.setValue(true)
        _pageByPageDownloadProgress.setValue(-1)
        // The previous issue's ressorts go, so a new reader builds no pages from them (its pager
        // keeps pages whose page numbers the new issue has too).
        _ressortList.setValue(listOf())

        this.issueId = issueId
        this.ppdZipUrlTemplate = ppdZipUrlTemplate
        this.ppdAkamaiZipUrlTemplate = ppdAkamaiZipUrlTemplate
        this.secureDownload = secureDownload
        // Check if the data is loaded and trigger download if not
        val issue = getUserIssues()?.let { it.issuesById.get(issueId) }
        if (issue != null) {
            // Status 3, the same status uiEvent waits for, loads the issue at once; 0 and 4 start
            // a download through the issue opener; any other status does nothing here.
            when (App.get().downloadStorage.createIssueDownload(issue).status) {
                3 -> {
                    loadIssue(issue, ppdAkamaiZipUrlTemplate, ppdZipUrlTemplate, secureDownload)
                }

                0, 4 -> {
                    App.get().issueOpener.downloadIssue(issue)
                }

                else -> {
                    // nothing
                }
            }
        }
    }

    /**
     * The two template parameters come in the reverse order of initIssue's, so callers must pass
     * them in this method's order.
     */
    fun loadIssue(
        issue: Issue,
        ppdAkamaiZipUrlTemplate: String?,
        ppdZipUrlTemplate: String?,
        secureDownload: Boolean?
    ) {
        // Loading of all data is done in here. we also trigger download of specific pages
        val issueDirName = App.get().downloadStorage.createIssueDownload(issue).downloadDir.absolutePath
        val contentFile: File
        try {
            // Creating a File doesn't touch the disk. When content.json is missing, the exists()
            // check below skips parsing, so only the issue name is set and the loading flag is
            // still cleared.
            contentFile = File("$issueDirName/content.json")
        } catch (e: Exception) {
            return
        }
        _issueName.setValue(issue.name)
        if (contentFile.exists()) {
            val contentString = getStringFromFile(contentFile.absolutePath)
            // content.json is read as an object holding a mainArticle object and a ressorts array.
            val content =
                JsonParser().parse(contentString).asJsonObject
            val mainArticle = content.getAsJsonObject("mainArticle")
            _mainArticle.setValue(
                HtmlMainArticle(
                    mainArticle.getAsJsonPrimitive("articleId")?.asString,
                    mainArticle.getAsJsonPrimitive("articlePath")
                        ?.asString,
                    issueDirName + "/" + mainArticle.asJsonObject.getAsJsonPrimitive("imagePath")?.asString,
                    mainArticle.asJsonObject.getAsJsonArray("imageSize")?.get(0)?.asInt,
                    mainArticle.asJsonObject.getAsJsonArray("imageSize")?.get(1)?.asInt,
                    mainArticle.getAsJsonPrimitive("heading")?.asString,
                    mainArticle.getAsJsonPrimitive("title")?.asString,
                    mainArticle.getAsJsonPrimitive("subtitle")?.asString
                )
            )

            val ressortArray = content.getAsJsonArray("ressorts")
            val ressortsList: MutableList<HtmlRessort> = ArrayList()
            // Each ressort is parsed with the issue directory, issue id, group id and the main
            // article's id, or an empty string when that id is null.
            for (ressortElement: JsonElement in ressortArray) {
                ressortsList.add(
                    HtmlRessort.parse(
                        ressortElement.asJsonObject,
                        issueDirName,
                        issue.id,
                        issue.groupId,
                        _mainArticle.value?.articleId ?: ""
                    )
                )
            }
            // The list is published once, after every ressort has parsed, so observers never see a
            // partly filled list.
            _ressortList.setValue(ressortsList)
        }

        // Cleared whether or not content.json existed, so the UI stops showing loading either way.
        _loadingInProgress.setValue(false)

        // The page-by-page download runs only when the plain template and the secure flag are both
        // non-null; the other template may be null.
        if ((ppdZipUrlTemplate != null) && (secureDownload != null)) {
            // each load registers anew, so the receiver of the earlier load goes first
            mPPDBroadcastReceiver?.let { App.get().unregisterReceiver(it) }
            // The receiver is registered before startPPDDownload, so it is in place for that
            // download's broadcasts, with this view model as its page listener.
            mPPDBroadcastReceiver =
                PdfPPDService.registerPPDReceiver(App.get(), File(issueDirName), this)
            PdfPPDService.startPPDDownload(
                App.get(), File(issueDirName), ppdAkamaiZipUrlTemplate, ppdZipUrlTemplate, secureDownload, true
            )
        }
    }

    /**
     * Returns true for every event, whether it was acted on or not.
     */
    override fun uiEvent(eventType: String?, data: Any?): Boolean {
        if ("evIssueDirUpdate" == eventType) {
            // A download with status 3 for the issue currently shown reloads it with the stored
            // settings; other issues and other statuses are ignored.
            val download = data as DownloadHolder?
            if (download != null) {
                val downloadTask = download.download
                if (downloadTask != null) {
                    if (downloadTask.status == 3) {
                        val issueId = downloadTask.issueId
                        if (issueId == this.issueId) {
                            // Reload current issue..
                            loadIssue(
                                downloadTask.issue,
                                ppdAkamaiZipUrlTemplate,
                                ppdZipUrlTemplate,
                                secureDownload
                            )
                        }
                    }
                }
            }
        } else if ("evUserIssuesUpdated" == eventType) {
            val issueId = issueId
            if (issueId != null) {
                // initIssue is retried only while the current issue hasn't finished loading, e.g.
                // when the user issues weren't available on the first try; once loadIssue has
                // cleared the flag, the event is ignored.
                if (java.lang.Boolean.TRUE == _loadingInProgress.value) initIssue(
                    issueId,
                    ppdZipUrlTemplate,
                    ppdAkamaiZipUrlTemplate,
                    secureDownload
                )
            }
        }
        return true
    }


    /**
     * Progress is the share of true entries in pageMap as a truncated whole percent: 3 of 8 pages
     * gives 3 / 8 * 100 = 37.5, published as 37.
     */
    override fun ppdPagePdfReady(page: Int, pageCount: Int, pageMap: BooleanArray?) {
        _pageByPageDownloaded.setValue(page)
        if (pageMap != null) {
            var loadedPages = 0f
            for (b: Boolean in pageMap) {
                if (b) loadedPages = (loadedPages + 1)
            }
            val currentPage = pageByPageDownloadProgress.value
            if (currentPage != null) {
                // If no progress has been shown yet and every page of a multi-page issue is
                // already ready, progress stays at -1 and nothing is published: 8 of 8 on the
                // first report leaves -1, while 1 of 1 still publishes 100.
                if ((currentPage == -1) && (loadedPages / pageMap.size * 100).toInt() == 100 && (pageMap.size > 1)) {
                    return
                }
                _pageByPageDownloadProgress.setValue((loadedPages / pageMap.size * 100).toInt())
            }
        }
    }

    /**
     * Requests the given page and the next one, e.g. page 4 requests 4 and 5, with the settings of
     * the last initIssue. Does nothing before initIssue or when the issue isn't among the user's
     * issues. A null secure flag counts as true here, whereas loadIssue starts no download when it
     * is null.
     */
    fun requestDownloadCurrentPages(page: Int) {
        val issueId = issueId
        if (issueId != null) {
            val issue = getUserIssues()?.findIssue(issueId)
            if (issue != null) {
                val issueDirName = App.get().downloadStorage.createIssueDownload(issue).downloadDir.absolutePath
                PdfPPDService.requestPPDPages(
                    App.get(),
                    File(issueDirName),
                    ppdAkamaiZipUrlTemplate,
                    ppdZipUrlTemplate,
                    secureDownload ?: true,
                    intArrayOf(page, page + 1)
                )
            }
        }
    }
}
