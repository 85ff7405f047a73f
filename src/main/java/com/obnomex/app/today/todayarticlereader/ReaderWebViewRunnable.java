/*
 * Runnable that, when run, applies the stored font size to the article web view of a view holder
 * through ContentExtensions.setRootFontSize.
 */
package com.obnomex.app.today.todayarticlereader;

import com.obnomex.app.content.ContentExtensions;
import com.obnomex.app.gui.GalleryWebView;

public final class ReaderWebViewRunnable
implements Runnable {
    public final TodayArticleReaderAdapter.ArticleViewHolder viewHolder;
    public final Integer fontScale;

    public ReaderWebViewRunnable(TodayArticleReaderAdapter.ArticleViewHolder articleViewHolder, Integer fontScale) {
        this.viewHolder = articleViewHolder;
        this.fontScale = fontScale;
    }

    @Override
    public final void run() {
        // The binding is read when the task runs, not at construction, so the web view current at
        // that moment is used.
        GalleryWebView articleWebview = this.viewHolder.getBinding().articleWebview;
        ContentExtensions.setRootFontSize(articleWebview, this.fontScale);
    }
}
