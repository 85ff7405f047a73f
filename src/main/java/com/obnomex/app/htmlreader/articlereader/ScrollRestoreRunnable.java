/*
 * Restores an article view's vertical scroll position on the view holder's web view when the task
 * runs.
 */
package com.obnomex.app.htmlreader.articlereader;

import com.obnomex.app.gui.GalleryWebView;

public final class ScrollRestoreRunnable implements java.lang.Runnable {
    public final com.obnomex.app.htmlreader.articlereader.HtmlArticleReaderAdapter.ArticleViewHolder holder;
    public final Integer position;

    public ScrollRestoreRunnable(com.obnomex.app.htmlreader.articlereader.HtmlArticleReaderAdapter.ArticleViewHolder articleViewHolder, Integer num) {
        this.holder = articleViewHolder;
        this.position = num;
    }

    @Override
    public final void run() {
        GalleryWebView articleWebview = this.holder.getBinding().articleWebview;
        // A null position leaves the scroll unchanged; otherwise the Integer is unboxed and x is
        // fixed at 0, so 1200 scrolls to (0, 1200).
        if (this.position != null) articleWebview.scrollTo(0, this.position);
    }
}
