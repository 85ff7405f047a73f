/*
 * Holds a page id and calls the fragment's scrollToPage with it when run, so the scroll can be
 * posted to run later.
 */
package com.obnomex.app.htmlreader;

import org.jetbrains.annotations.NotNull;

public final class ScrollToPageRunnable implements Runnable {

    //===========
    // Variables
    //===========

    @NotNull
    public final HtmlReaderFragment2 fragment;
    /**
     * Fixed when the object is created; each instance always scrolls to the same page.
     */
    public final long pageId;

    //================
    // Public Methods
    //================

    @Override
    public final void run() {
        // All of the scrolling logic lives in the fragment.
        fragment.scrollToPage(pageId);
    }

    //==============
    // Constructors
    //==============

    public ScrollToPageRunnable(HtmlReaderFragment2 fragment, long pageId) {
        this.fragment = fragment;
        this.pageId = pageId;
    }
}
