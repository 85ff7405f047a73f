/*
 * Connects an Integer LiveData to the fragment: each emitted value is cast and passed to
 * onReadProgressChanged.
 */
package com.obnomex.app.htmlreader.articlereader;

public final class PageIndexObserver implements androidx.lifecycle.Observer {
    public final com.obnomex.app.htmlreader.articlereader.HtmlArticleReaderFragment fragment;

    public PageIndexObserver(com.obnomex.app.htmlreader.articlereader.HtmlArticleReaderFragment htmlArticleReaderFragment) {
        this.fragment = htmlArticleReaderFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // A null emission passes the cast unchanged and reaches onReadProgressChanged as null.
        this.fragment.onReadProgressChanged((Integer) obj);
    }
}
