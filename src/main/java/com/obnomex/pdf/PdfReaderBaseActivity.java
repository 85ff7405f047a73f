/*
 * Gives the PDF screens a shared reading of the launch extras, plus a flag that is true only
 * between onResume and onPause.
 */
package com.obnomex.pdf;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

/**
 * Base of the PDF screens. The reader's extras (issue folder, page-by-page mode, group) travel to
 * each screen it opens.
 */
public class PdfReaderBaseActivity extends AppCompatActivity {

    public static final String EXTRA_PDF_DIR = "pdfDir";
    public static final String EXTRA_ISSUE_ID = "pdfIssueId";
    public static final String EXTRA_GROUP_ID = "pdfGroupId";
    public static final String EXTRA_PPD_MODE = "pdfPPDMode";

    private boolean resumed;

    public boolean isPPDMode() {
        return getIntent().getBooleanExtra(EXTRA_PPD_MODE, false);
    }

    public File getPdfDir() {
        String dir = getIntent().getStringExtra(EXTRA_PDF_DIR);
        // Null when the screen was started without a folder extra; PdfReaderActivity then
        // finishes.
        return dir != null ? new File(dir) : null;
    }

    public boolean isResumedAux() {
        return resumed;
    }

    /** The group's article-view template when it has been fetched, else the default one. */
    public File getArticleViewHtmlTemplateDir() {
        File t = PdfFiles.getTemplateFile(getIntent().getIntExtra(EXTRA_GROUP_ID, -1));
        // Returns the template's folder, not the file. With no group extra, group -1 is looked up
        // first, and the default folder is returned even when its file is missing too.
        return (t.isFile() ? t : PdfFiles.getDefaultTemplateFile()).getParentFile();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }
}
