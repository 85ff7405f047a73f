/*
 * Runnable that calls navigateToPage with a page index fixed when the task was created.
 */
package com.obnomex.app.htmlreader.articlereader;

public final class FragmentScrollTask implements java.lang.Runnable {
    public final com.obnomex.app.htmlreader.articlereader.HtmlArticleReaderFragment fragment;
    public final int page;

    public FragmentScrollTask(com.obnomex.app.htmlreader.articlereader.HtmlArticleReaderFragment htmlArticleReaderFragment, int page) {
        this.fragment = htmlArticleReaderFragment;
        this.page = page;
    }

    @Override
    public final void run() {
        // The captured page is used, not a value read at run time, so a task created for page 3
        // goes to page 3.
        this.fragment.navigateToPage(this.page);
    }
}
