/*
 * Downloads an issue one page at a time and unpacks each page into the issue's download directory.
 * onCustomCheck sets _pdfDir and _pagesMap, and only then calls downloadPages, because every other
 * method reads these lateinit fields. For each page, downloadPages retries downloadPage, which
 * fetches the page zip (first from the akamai template when one exists, then from the PDF zip
 * template) and then calls extractPage. errorMessage is shared between these steps: a failing step
 * sets it, and downloadPages reads it when a page finally fails, to report that failure.
 */
package com.obnomex.p4p.autodownload.downloader

import android.net.Uri
import app.download.DownloadHolder
import app.download.zip.ZipDownload
import app.purchase.Issue
import com.obnomex.p4p.core.App
import app.core.tracking.AppTracker
import com.obnomex.pdf.PdfPPDService
import com.obnomex.pdf.engine.PagesMap
import com.obnomex.util.FileUtils
import java.io.File
import java.io.FileOutputStream
import java.util.Vector
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import okhttp3.Request

internal class PageByPageIssueDownloader(
    priority: Int,
    updateProgress: suspend (Issue, Int) -> Unit
) : IssueDownloader(priority, updateProgress) {

    companion object {
        private const val TAG = "PageByPageIssueDownloader"
    }

    /**
     * These are resolved from App on first access, not when the class is constructed.
     */
    private val storagePolicy by lazy { App.get().getDownloadStorage() }
    private val downloadPolicy by lazy { App.get().getConfig() }
    private val userIdPolicy by lazy { App.get().getUserIdPolicy() }

    override val logTag: String = TAG

    /**
     * This is never cleared, so the reported message is whichever one was set most recently,
     * possibly by an earlier attempt.
     */
    private var errorMessage: String? = null
    private lateinit var _pdfDir: File
    private lateinit var _pagesMap: PagesMap

    private val pdfDir: File
        get() = _pdfDir

    private val pagesMap: PagesMap
        get() = _pagesMap

    /**
     * Returns true only when a download succeeded, extraction succeeded and page.isAvailable is
     * true afterwards; any Throwable is logged and turned into false.
     */
    private suspend fun downloadPage(page: PagesMap.Page): Boolean = withContext(Dispatchers.IO) {
        try {
            val pageNumber = page.number
            val pageFileExtension = PdfPPDService.PAGE_FILE_EXTENSION
            val zipFile: File = File(pdfDir, "$pageNumber.zip")
            log("downloadPage | page: $pageNumber, zipFile: $zipFile")

            // The template is filled with String.format, so a template like ".../%d.zip" with page
            // 7 gives ".../7.zip"; when there is no template this is null and the akamai step is
            // skipped.
            val akamaiUrl: String? = issue.akamaiUrlTemplate?.format(pageNumber)
            log("downloadPage | akamaiUrl: $akamaiUrl")
            // Whether this first attempt failed is passed on to the second request as its
            // AKAMAIFAILED flag. The second attempt writes to the same zipFile, so any bytes left
            // from the first attempt become the Range offset.
            val akamaiSucceeded = akamaiUrl?.let {
                downloadPage(parseDownloadUrl(it, false), zipFile)
            } ?: false
            // This is false when there is no akamai URL at all, so in that case the second request
            // carries no AKAMAIFAILED flag.
            val akamaiFailed = akamaiUrl != null && !akamaiSucceeded

            log("downloadPage | akamaiFailed: $akamaiFailed")
            val url = issue.pdfZipPPDUrlTemplate.format(pageNumber)
            log("downloadPage | url: $url")

            // The || short-circuits, so the second request is only made when the akamai attempt
            // did not succeed.
            val success = akamaiSucceeded || downloadPage(parseDownloadUrl(url, akamaiFailed), zipFile)

            log("downloadPage | success: $success")
            if (!success) {
                errorMessage = "DOWNLOAD FAILED"
                return@withContext false
            }

            val unzipped = extractPage(zipFile)
            log("downloadPage | extracted: $unzipped")
            return@withContext unzipped && page.isAvailable
        } catch (t: Throwable) {
            log("downloadPage | failed! $t")
            t.printStackTrace()
            return@withContext false
        }
    }

    /**
     * Appends to output and resumes from its current length; any failure deletes output, so the
     * next call starts from byte 0.
     */
    private suspend fun downloadPage(url: String, output: File): Boolean =
        withContext(Dispatchers.IO) {
            val buffer = ByteArray(131072)
            try {
                // length() is 0 for a file that does not exist, so a fresh download sends no Range
                // header; with 40000 bytes already present, the request sends "bytes=40000-".
                var downloaded = output.length()
                if (!output.exists()) {
                    output.createNewFile()
                }

                val requestBuilder = Request.Builder()
                    .url(url)
                requestBuilder.header("User-Agent", App.get().getHttp().getUserAgent())
                if (downloaded > 0L) {
                    log("downloadPage | start with range from $downloaded for: ${output.parentFile?.name}")
                    requestBuilder.header("Range", "bytes=$downloaded-")
                } else {
                    log("downloadPage | start for: ${output.parentFile?.name}")
                }
                val request = requestBuilder.build()
                val response = App.get().getHttp().getHttpClient().newCall(request).execute()
                // Status codes of 400 and above are thrown into the catch below, which deletes
                // output and returns false.
                if (response.code >= 400) {
                    throw Exception("Bad HTTP response-${response.code} ${response.message}")
                } else {
                    // The stream is opened in append mode so new bytes follow the part that is
                    // already on disk.
                    val fos = FileOutputStream(output, true)
                    response.body!!.byteStream().use { input ->
                        fos.use {
                            var bytesRead: Int = input.read(buffer)
                            // The loop ends on a read of 0 or -1; the first read uses input.read,
                            // and later reads go through FileUtils.read.
                            while (bytesRead > 0) {
                                fos.write(buffer, 0, bytesRead)
                                downloaded += bytesRead
                                // delay is a suspension point, so cancellation surfaces here as a
                                // Throwable, lands in the catch and deletes the partial file.
                                delay(5)
                                bytesRead = FileUtils.read(input, buffer)
                            }
                        }
                    }
                }
                return@withContext true
            } catch (t: Throwable) {
                log("downloadPage | failed! $t")
                t.printStackTrace()
                output.delete()
                return@withContext false
            }
        }

    /**
     * The first pass over the outer zip collects the names of nested .zip entries, and the second
     * pass writes every file entry under pdfDir, nested zips included. When there are no nested
     * zips the page is done. Otherwise each nested zip is opened from pdfDir and extracted the
     * same way, and any .zip inside it is unpacked by FileUtils.unzip.
     */
    private suspend fun extractPage(zipFile: File): Boolean = withContext(Dispatchers.IO) {
        val buffer = ByteArray(131072)
        val allZipFiles = Vector<String>(5)
        val zipFile0: ZipFile = try {
            ZipFile(zipFile)
        } catch (t: Throwable) {
            errorMessage = "OPEN ZIP FILE"
            zipFile.delete()
            log("extractPage | failed! $t")
            t.printStackTrace()
            return@withContext false
        }

        try {
            zipFile0.entries().iterator().forEach { entry: ZipEntry ->
                if (!entry.isDirectory && entry.name.endsWith(".zip")) {
                    allZipFiles.add(entry.name)
                }
            }

            zipFile0.entries().iterator().forEach { entry: ZipEntry ->
                if (!entry.isDirectory) {
                    val outputFileUnzipped: File = File(pdfDir, entry.name)
                    // The canonical path has to stay inside pdfDir; an entry such as "../x"
                    // resolves outside it and throws, and the catch turns that into "UNZIP FILE"
                    // and false.
                    if (!outputFileUnzipped.canonicalPath.startsWith(pdfDir.canonicalPath + File.separator)) {
                        throw SecurityException("zt")
                    }

                    if (!outputFileUnzipped.parentFile!!.exists()) {
                        outputFileUnzipped.parentFile!!.mkdirs()
                    }

                    outputFileUnzipped.outputStream().use { fos ->
                        zipFile0.getInputStream(entry).use { zis ->
                            var count: Int = zis.read(buffer)
                            while (count > 0) {
                                fos.write(buffer, 0, count)
                                count = zis.read(buffer)
                            }
                        }
                    }
                }
            }

            // The outer zip is closed before the nested zips are opened, which only works because
            // the second pass has already written them into pdfDir.
            zipFile0.close()
            if (allZipFiles.isEmpty()) {
                //No nested zips, the page is extracted
                log("extractPage | success ${zipFile.name}")
                // The page zip is deleted after extraction, so a later download of the same page
                // starts without a Range header.
                zipFile.delete()
                return@withContext true
            }

            val zipFiles = Vector<ZipFile>(5)
            allZipFiles.forEach {
                zipFiles.add(ZipFile(File(pdfDir, it)))
            }

            zipFiles.forEach { zipFile ->
                zipFile.entries().iterator().forEach { entry: ZipEntry ->
                    if (!entry.isDirectory) {
                        val outputFileUnzipped: File = File(pdfDir, entry.name)
                        if (!outputFileUnzipped.canonicalPath.startsWith(pdfDir.canonicalPath + File.separator)) {
                            throw SecurityException("zt")
                        }

                        if (!outputFileUnzipped.parentFile!!.exists()) {
                            outputFileUnzipped.parentFile!!.mkdirs()
                        }

                        outputFileUnzipped.outputStream().use { fos ->
                            zipFile.getInputStream(entry).use { zis ->
                                var count: Int = zis.read(buffer)
                                while (count > 0) {
                                    fos.write(buffer, 0, count)
                                    count = zis.read(buffer)
                                }
                            }
                        }

                        if (outputFileUnzipped.name.endsWith(".zip")) {
                            //NESTED PAGE; WE NEED TO UNPACK ONE BY ONE
                            val toUnzip = outputFileUnzipped
                            // The folder name comes from the file name with dots replaced, so
                            // "p3.zip" unpacks into pdfDir/p3_zip.
                            val folder = File(
                                pdfDir,
                                outputFileUnzipped.name.replace('.', '_')
                            )
                            FileUtils.unzip(
                                toUnzip,
                                folder,
                                true
                            )
                        }
                    }
                }

                zipFile.close()
            }

            // Only the nested zips found in the first pass are deleted here; the outer zip is
            // deleted on the next line.
            allZipFiles.forEach { name ->
                File(pdfDir, name).delete()
            }

            zipFile.delete()
        } catch (t: Throwable) {
            // The outer zip is deleted, so a retry downloads it again rather than resuming.
            errorMessage = "UNZIP FILE"
            zipFile.delete()
            log("extractPage | failed! $t")
            t.printStackTrace()
            return@withContext false
        }
        return@withContext true
    }

    /**
     * Pages that are already available are never downloaded, and a null page is skipped without
     * affecting the loop.
     */
    private suspend fun downloadPages() = withContext(Dispatchers.IO) {
        log("downloadPages | issue: $issue")
        updateStatus(Status.IN_PROGRESS)
        for (i: Int in 0 until pagesMap.pageCount) {
            val page: PagesMap.Page = pagesMap.getPage(i) ?: continue
            val pageNumber = page.number

            log("downloadPages | page: $pageNumber")

            var success = page.isAvailable
            var tries = 0

            // With tries running from 0 to 5, an unavailable page gets up to six attempts, with a
            // 200 ms pause before each retry.
            while (!success && tries <= 5) {
                if (tries > 0) {
                    delay(200L)
                }

                success = downloadPage(page)
                tries++
                log("downloadPages | page: $pageNumber | tried $tries time(s) | downloaded: $success")
            }

            // The first page that fails all of its attempts ends the run as FAILED, and the pages
            // after it are not attempted.
            if (!success) {
                log("downloadPages | failed to download $pageNumber page")
                errorMessage?.let { message ->
                    AppTracker.getInstance().trackPageByPageDownloadFail(pdfDir, pageNumber, message)
                }
                updateStatus(Status.FAILED)
                return@withContext
            }

            // This uses integer percent of the available pages; for example, 7 of 24 pages gives
            // 700 / 24 = 29.
            val progress = 100 * pagesMap.pagesAvailable.count { it } / pagesMap.pageCount
            updateProgress(progress)
            updateProgress(issue, progress)
        }

        // SUCCESS needs every entry in pagesAvailable to be true, including the entries for pages
        // that getPage returned null for.
        val allDownloaded = pagesMap.pagesAvailable.all { it }
        updateStatus(Status.SUCCESS.takeIf { allDownloaded } ?: Status.FAILED)
    }

    /**
     * When secure download is off the URL is returned unchanged. Otherwise the scheme is forced to
     * https and UDID, APPID and SSOID are added, with an empty SSOID when ssoId is null, plus
     * AKAMAIFAILED=1 when requested. Any exception falls back to the original URL.
     */
    private fun parseDownloadUrl(url: String, akamaiFailed: Boolean): String {
        if (!downloadPolicy.isSecureDownload()) {
            return url
        }

        try {
            val userIdData = userIdPolicy.getUserId()
            val partUri = Uri.parse(url).buildUpon()
                .scheme("https")
                .appendQueryParameter("UDID", userIdData.udid)
                .appendQueryParameter("APPID", userIdData.appId)
                .appendQueryParameter("SSOID", userIdData.ssoId?.toString() ?: "")
            if (akamaiFailed) {
                partUri.appendQueryParameter("AKAMAIFAILED", "1")
            }
            return partUri.build().toString()
        } catch (t: Throwable) {
            t.printStackTrace()
            return url
        }
    }

    override suspend fun onCustomCheck() {
        // Nothing happens unless issueState is 3.
        if (issueState != 3) {
            return
        }

        val pdfDir: File? = storagePolicy.createIssueDownload(issue)?.downloadDir
        if (pdfDir == null) {
            log("downloadPages | failed! no pdfDir")
            updateStatus(Status.FAILED)
            return
        }
        // This has to be assigned before the next line, since this.pdfDir reads _pdfDir and the
        // local variable of the same name shadows the property.
        _pdfDir = pdfDir

        val pagesMap: PagesMap? = PdfPPDService.loadPagesMap(this.pdfDir)
        if (pagesMap == null) {
            log("downloadPages | failed! no pagesMap")
            updateStatus(Status.FAILED)
            return
        }
        _pagesMap = pagesMap

        downloadPages()
    }

    /**
     * Maps the holder's state to IN_PROGRESS or FAILED and leaves the status unchanged otherwise;
     * the progress is getProgress(100) divided by pageCount using integer division, and a
     * pageCount of 0 makes that division throw.
     */
    override fun onIssueDirUpdate(
        dirEvent: DownloadHolder,
        zipDir: ZipDownload
    ) {
        if (dirEvent.isDownloaded) {
            updateStatus(Status.IN_PROGRESS)
        } else if (dirEvent.isError) {
            updateStatus(Status.FAILED)
        }

        updateProgress(zipDir.getProgress(100) / zipDir.issue.pageCount)
    }
}
