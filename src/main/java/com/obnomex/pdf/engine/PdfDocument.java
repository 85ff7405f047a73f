/*
 * Lists the pages of a PDF issue from one of two sources: a folder's pages map, where each page
 * points at its own file, or a single PDF file whose pages all share that file. Each Page holds
 * its index in the issue, its printed number, its file and its page inside that file. Availability
 * is read from disk on every query and mirrored into mLoadedFlags, which uses the same indexes as
 * mPages. TileManager asks isPageAvailable before drawing, then calls getPage to get the file and
 * the page inside it.
 */
package com.obnomex.pdf.engine;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.File;

/**
 * The pages of a downloaded PDF issue folder, one PDF file per page as its pages map names them.
 * Subclasses (an HTML issue read page by page) fill the fields themselves.
 */
public class PdfDocument {

    public static class Page {
        /**
         * mIndex is the position in the issue, counted from 0, while mNumber is the number the
         * issue gives the page; for a single PDF file they differ by one, so index 0 is number 1.
         */
        protected int mIndex;
        protected int mNumber;
        /**
         * Only a cache of the last isAvailable result; isAvailable always recomputes it before
         * returning.
         */
        protected boolean mAvailable;
        protected File mFile;
        protected int mFilePage;

        public Page(int idx, int no) {
            mIndex = idx;
            mNumber = no;
        }

        public int getIndex() {
            return mIndex;
        }

        public int getNumber() {
            return mNumber;
        }

        /** The PDF file the page is drawn from; null for pages that are not PDF. */
        public File getFile() {
            return mFile;
        }

        /** Index of the page inside its file (0 where each page has a file of its own). */
        public int getFilePage() {
            return mFilePage;
        }

        /** Checked on disk each time, since a page-by-page download may have brought it since. */
        public boolean isAvailable() {
            mAvailable = mFile != null && mFile.isFile();
            return mAvailable;
        }
    }

    protected File mPdfDir;
    protected int mPageCount;
    protected boolean[] mLoadedFlags;
    protected Page[] mPages;

    /**
     * Subclasses must fill mPdfDir, mPageCount, mLoadedFlags and mPages themselves; every method
     * below assumes both arrays have mPageCount entries.
     */
    protected PdfDocument() {
    }

    /**
     * Opens a folder with a pages map, or one PDF file; an IllegalArgumentException tells the
     * caller it is no PDF issue.
     */
    public PdfDocument(File dir) {
        // A plain file is taken as one whole PDF; a directory or a missing path goes on to the
        // pages map.
        if (dir != null && dir.isFile()) {
            openFile(dir);
            return;
        }
        // A null dir skips loading, so the exception below covers it too, with "null" in its
        // message.
        PagesMap map = dir != null ? PagesMap.load(dir) : null;
        if (map == null) {
            throw new IllegalArgumentException("no pages map in " + dir);
        }
        mPdfDir = dir;
        mPageCount = map.getPageCount();
        mLoadedFlags = new boolean[mPageCount];
        mPages = new Page[mPageCount];
        for (int i = 0; i < mPageCount; i++) {
            PagesMap.Page p = map.getPage(i);
            mPages[i] = new Page(i, p.getNumber());
            mPages[i].mFile = p.getFile();
            // mFilePage stays 0 here, so each mapped page is drawn from the first page of its own
            // file.
            mLoadedFlags[i] = mPages[i].isAvailable();
        }
    }

    /** All pages in one PDF file; its page count comes from the host's PDF renderer. */
    protected void openFile(File file) {
        try {
            // The renderer is opened only to count pages. Any failure, including a host without
            // PdfRenderer, becomes an IllegalArgumentException, the same signal a folder without a
            // pages map gives.
            PdfRenderer r = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
            mPageCount = r.getPageCount();
            r.close();
        } catch (Throwable e) {
            throw new IllegalArgumentException("no PDF document: " + file, e);
        }
        // mPdfDir is the folder holding the file, not the file itself.
        mPdfDir = file.getParentFile();
        mLoadedFlags = new boolean[mPageCount];
        mPages = new Page[mPageCount];
        for (int i = 0; i < mPageCount; i++) {
            mPages[i] = new Page(i, i + 1);
            mPages[i].mFile = file;
            mPages[i].mFilePage = i;
            // Pages of a single file are marked loaded at once, since the file was opened above.
            mLoadedFlags[i] = true;
        }
    }

    public File getPdfDir() {
        return mPdfDir;
    }

    public int getPageCount() {
        return mPageCount;
    }

    public Page getPage(int idx) {
        // An out-of-range index gives null instead of throwing; getPage(-1) and
        // getPage(mPageCount) both return null.
        return idx >= 0 && idx < mPageCount ? mPages[idx] : null;
    }

    public boolean isPageAvailable(int idx) {
        Page p = getPage(idx);
        // The assignment refreshes the cached flag as a side effect. A null page short-circuits
        // first, so an index out of range never touches mLoadedFlags.
        return p != null && (mLoadedFlags[idx] = p.isAvailable());
    }

    public int[] getPageNumbers() {
        int[] r = new int[mPageCount];
        for (int i = 0; i < mPageCount; i++) {
            r[i] = mPages[i].mNumber;
        }
        return r;
    }
}
