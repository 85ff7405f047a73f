/*
 * An immutable page-list entry whose three indices can differ. PdfReaderActivity sets all three to
 * the same document index with singlePage true, and bookmarks and media lookups key on rawPageIdx.
 */
package com.obnomex.pdf.engine;

/**
 * One entry of the reader's page list: its position in the list, the document page it shows
 * (raw index) and the page index its label is built from.
 */
public class PageRef {

    protected final int index;
    protected final int rawPageIdx;
    protected final int pageIdx;
    /**
     * False marks a double page; hasAlternateLayout returns its inverse.
     */
    protected final boolean singlePage;

    public PageRef(int index, int rawPageIdx, int pageIdx, boolean singlePage) {
        this.index = index;
        this.rawPageIdx = rawPageIdx;
        this.pageIdx = pageIdx;
        this.singlePage = singlePage;
    }

    public int getIndex() {
        return index;
    }

    public int getRawPageIdx() {
        return rawPageIdx;
    }

    public int getPageIdx() {
        return pageIdx;
    }

    public boolean isSinglePage() {
        return singlePage;
    }

    /** A double page is laid out across two thumbnail columns. */
    public boolean hasAlternateLayout() {
        return !singlePage;
    }
}
