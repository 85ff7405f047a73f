/*
 * Opens a file or folder as a PdfDocument, looks up the issue by the id in its name and starts
 * PdfReaderActivity. The intent carries the extras the reader screens read: folder, issue id,
 * page-by-page flag, group and the two page URL templates. The document checked here is returned
 * with the intent, while the activity opens its own from the folder extra.
 */
package com.obnomex.pdf;

import android.app.Activity;
import android.content.Intent;

import app.purchase.ContentStore;
import app.purchase.Issue;

import com.obnomex.p4p.core.App;
import com.obnomex.pdf.engine.PdfDocument;

import java.io.File;

/**
 * Opens a downloaded PDF issue (its folder, or one PDF file) in the PDF reader screen.
 */
public class PdfReader {

    /** What was opened: the document and the intent that shows it. */
    public static class ReaderView {
        protected final PdfDocument document;
        protected final Intent intent;

        public ReaderView(PdfDocument document, Intent intent) {
            this.document = document;
            this.intent = intent;
        }

        public PdfDocument getDocument() {
            return document;
        }

        public Intent getIntent() {
            return intent;
        }
    }

    /**
     * Null when the folder holds no readable issue. The folder (or file) is named after the issue
     * id; an issue with page-by-page URLs opens in page-by-page mode.
     */
    public static ReaderView open(Activity act, File f) {
        // Checked first, so no screen starts for a folder with no readable issue.
        PdfDocument doc = PdfPPDService.getEngineFactory().createDocument(f);
        if (doc == null) {
            return null;
        }
        int issueId = -1;
        try {
            // Only a trailing ".pdf" is cut, so "1234.pdf" and a folder "1234" both give 1234; any
            // other name keeps -1.
            issueId = Integer.parseInt(f.getName().replaceFirst("\\.pdf$", ""));
        } catch (NumberFormatException ignore) {
        }
        ContentStore store = App.get().getContentStore();
        // With no content store or an unknown id, issue stays null and the screen opens without
        // group or templates and not in page-by-page mode.
        Issue issue = store != null ? store.getIssue(issueId) : null;
        // A single PDF file never opens page-by-page, and akamaiUrlTemplate alone does not turn
        // the mode on.
        Intent i = new Intent(act, PdfReaderActivity.class)
                .putExtra(PdfReaderBaseActivity.EXTRA_PDF_DIR, f.getAbsolutePath())
                .putExtra(PdfReaderBaseActivity.EXTRA_ISSUE_ID, issueId)
                .putExtra(PdfReaderBaseActivity.EXTRA_PPD_MODE, f.isDirectory() && issue != null && issue.pdfZipPPDUrlTemplate != null);
        if (issue != null) {
            i.putExtra(PdfReaderBaseActivity.EXTRA_GROUP_ID, issue.getGroupId())
                    .putExtra(PdfReaderActivity.EXTRA_PPD_TEMPLATE, issue.pdfZipPPDUrlTemplate)
                    .putExtra(PdfReaderActivity.EXTRA_PPD_AKAMAI_TEMPLATE, issue.akamaiUrlTemplate);
        }
        act.startActivity(i);
        return new ReaderView(doc, i);
    }
}
