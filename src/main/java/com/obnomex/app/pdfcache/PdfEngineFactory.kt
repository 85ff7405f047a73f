/*
 * Document factory that opens a file as a PDF and, when that fails, reads it as an html issue
 * folder whose sections act as pages. HtmlPdfDocument parses content.json in the folder into
 * HtmlRessort entries. It creates one HtmlPage per entry and sizes the loaded-flags and page
 * arrays to match. An HtmlPage reports itself available when its path is remote or its files
 * exist, and records that in the shared loaded flags.
 */
package com.obnomex.app.pdfcache

import com.google.gson.JsonParser
import com.obnomex.app.h0.html.HtmlRessort
import com.obnomex.p4p.core.App
import com.obnomex.pdf.PdfDocumentFactory
import com.obnomex.pdf.engine.PdfDocument
import com.obnomex.util.FileUtils
import java.io.File

class PdfEngineFactory : PdfDocumentFactory() {
    override fun createDocument(d: File?): PdfDocument? {
        var pdfDoc: PdfDocument? = null
        // Any error from the PDF constructor is swallowed, so the html fallback gets its turn.
        try {
            pdfDoc = PdfDocument(d)
        } catch (e: Throwable) {
        }

        if (pdfDoc != null)
            return pdfDoc

        // Not a plain PDF: treat the folder as an HTML issue
        try {
            return HtmlPdfDocument(d)
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        // null only when both the PDF and the html reading failed.
        return null
    }

    protected class HtmlPdfDocument(d: File?) : PdfDocument() {

        init {
            this.mPdfDir = d

            // The folder name is read as the issue id; a non-numeric name gives -1 before the
            // user-issue lookup.
            val issId = d?.name?.toIntOrNull() ?: -1
            val issueCode = App.get().userIssuesPolicy.userIssuesModel.getUserIssue(issId).groupId

            val contentFile = File(d, "content.json")
            // Without content.json the constructor throws, which createDocument turns into a null
            // result.
            if (!contentFile.exists())
                throw IllegalArgumentException(
                        "RHPHtmlPPDPagesMap: tocXmlFile(${contentFile.absolutePath}) does not exist")

            val ressList = ArrayList<HtmlRessort>()
            val content = FileUtils.readString(contentFile)
            val root = JsonParser().parse(content).asJsonObject
            for (ressC in root.getAsJsonArray("ressorts")) {
                val ressortJson = ressC.asJsonObject
                ressList.add(HtmlRessort.parse(ressortJson, mPdfDir.absolutePath, issId, issueCode, ""))
            }

            // One page per ressort: a content.json with 12 ressorts gives 12 pages, 12 flags and
            // 12 page slots.
            mPageCount = ressList.size

            mLoadedFlags = BooleanArray(mPageCount)
            mPages = arrayOfNulls<PdfDocument.Page>(mPageCount)
            for (i in ressList.indices)
                mPages[i] = HtmlPage(i, ressList[i].path)
        }

        /**
         * Page index i is passed to the base Page along with i + 1 as the second value.
         */
        inner class HtmlPage(page: Int, path: String?) : PdfDocument.Page(page, page + 1) {
            private val mPageFile: File = File(this@HtmlPdfDocument.mPdfDir, path)
            private val mPagePath: String? = path
            private val extraFiles = ArrayList<File>()

            override fun isAvailable(): Boolean {
                val pBase = mPagePath ?: mPageFile.absolutePath
                val isRemote =
                        pBase.startsWith("http:") || pBase.startsWith("https:")
                // http and https paths count as available at once, without checking any local
                // file.
                if (isRemote) {
                    mAvailable = true
                    mLoadedFlags[mIndex] = mAvailable
                    return true
                }

                if (!mPageFile.exists())
                    return false

                // Every extra file must also exist before the page is marked available.
                for (f in extraFiles)
                    if (!f.exists()) return false

                mAvailable = true
                mLoadedFlags[mIndex] = mAvailable
                return true
            }
        }
    }
}
