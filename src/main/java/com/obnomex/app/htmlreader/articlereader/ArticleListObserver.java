/*
 * Connects the fragment's article-list LiveData to the fragment: each emitted value is cast to a
 * List and handed to onArticlesChanged.
 */
package com.obnomex.app.htmlreader.articlereader;

public final class ArticleListObserver implements androidx.lifecycle.Observer {
    public final com.obnomex.app.htmlreader.articlereader.HtmlArticleReaderFragment fragment;

    public ArticleListObserver(com.obnomex.app.htmlreader.articlereader.HtmlArticleReaderFragment htmlArticleReaderFragment) {
        this.fragment = htmlArticleReaderFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // The cast checks only the raw List type, not the element type, so a null emission passes
        // through to the fragment as null.
        this.fragment.onArticlesChanged((java.util.List) obj);
    }
}
