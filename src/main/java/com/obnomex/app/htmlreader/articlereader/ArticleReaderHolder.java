/*
 * Wraps a fragment reference so it can be registered as a footer-bar callback.
 */
package com.obnomex.app.htmlreader.articlereader;

/**
 * It declares no methods, so its behaviour is whatever the callback interface itself provides.
 */
public final class ArticleReaderHolder implements com.obnomex.app.gui.footerappbar.FooterBarBehavior.FooterBarCallback {
    public final com.obnomex.app.htmlreader.articlereader.HtmlArticleReaderFragment fragment;

    public ArticleReaderHolder(com.obnomex.app.htmlreader.articlereader.HtmlArticleReaderFragment htmlArticleReaderFragment) {
        this.fragment = htmlArticleReaderFragment;
    }
}
