/*
 * Turns each emitted scroll position into a ScrollRestoreRunnable posted to the main thread for
 * the captured view holder.
 */
package com.obnomex.app.htmlreader.articlereader;

public final class ScrollPositionObserver implements androidx.lifecycle.Observer {
    public final com.obnomex.app.htmlreader.articlereader.HtmlArticleReaderAdapter.ArticleViewHolder holder;

    public ScrollPositionObserver(com.obnomex.app.htmlreader.articlereader.HtmlArticleReaderAdapter.ArticleViewHolder articleViewHolder) {
        this.holder = articleViewHolder;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // Posting defers the scroll to a later main-thread message instead of running it inside
        // the observer callback; each emission creates a new Handler.
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new ScrollRestoreRunnable(this.holder, (Integer) obj));
    }
}
