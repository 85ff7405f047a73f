/*
 * Connects a Boolean LiveData to the fragment: each emitted value is cast and passed to
 * onScrolledIntoArticle.
 */
package com.obnomex.app.htmlreader.articlereader;

public final class FragmentLoadingObserver implements androidx.lifecycle.Observer {
    public final com.obnomex.app.htmlreader.articlereader.HtmlArticleReaderFragment fragment;

    public FragmentLoadingObserver(com.obnomex.app.htmlreader.articlereader.HtmlArticleReaderFragment htmlArticleReaderFragment) {
        this.fragment = htmlArticleReaderFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // No unboxing happens here, so a null emission reaches the fragment as null.
        this.fragment.onScrolledIntoArticle((Boolean) obj);
    }
}
