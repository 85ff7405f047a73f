/*
 * Forwards scroll changes of an article view to its view holder, passing on only the new vertical
 * offset.
 */
package com.obnomex.app.htmlreader.articlereader;

/**
 * The adapter and the view holder are both captured at construction.
 */
public final class ScrollChangeListener implements android.view.View.OnScrollChangeListener {
    public final com.obnomex.app.htmlreader.articlereader.HtmlArticleReaderAdapter binder;
    public final com.obnomex.app.htmlreader.articlereader.HtmlArticleReaderAdapter.ArticleViewHolder holder;

    public ScrollChangeListener(com.obnomex.app.htmlreader.articlereader.HtmlArticleReaderAdapter.ArticleViewHolder articleViewHolder, com.obnomex.app.htmlreader.articlereader.HtmlArticleReaderAdapter articleItemBinder) {
        this.binder = articleItemBinder;
        this.holder = articleViewHolder;
    }

    @Override // android.view.View.OnScrollChangeListener
    public final void onScrollChange(android.view.View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Only scrollY is used, so horizontal scrolling and the old offsets have no effect; a
        // scroll from y 300 to 450 reports 450.
        this.holder.onArticleScrolled(scrollY);
    }
}
