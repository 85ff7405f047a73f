/*
 * Hilt entry point through which the reader fragment receives its injected members.
 */
package com.obnomex.app.htmlreader.articlereader;

public interface ArticleReaderInjector {
    void injectHtmlArticleReaderFragment(com.obnomex.app.htmlreader.articlereader.HtmlArticleReaderFragment fragment);
}
