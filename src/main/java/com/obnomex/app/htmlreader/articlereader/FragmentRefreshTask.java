/*
 * Runnable that calls the fragment's refresh method when it runs.
 */
package com.obnomex.app.htmlreader.articlereader;

public final class FragmentRefreshTask implements java.lang.Runnable {
    public final com.obnomex.app.htmlreader.articlereader.HtmlArticleReaderFragment fragment;

    public FragmentRefreshTask(com.obnomex.app.htmlreader.articlereader.HtmlArticleReaderFragment htmlArticleReaderFragment) {
        this.fragment = htmlArticleReaderFragment;
    }

    @Override
    public final void run() {
        // The fragment is captured at construction, so the task refreshes that same instance
        // however late it runs.
        this.fragment.refresh();
    }
}
