/*
 * Runnable that scrolls a web view vertically to an offset captured at construction, with x fixed
 * at 0.
 */
package com.obnomex.app.htmlreader.articlereader;

public final class WebViewPostTask implements java.lang.Runnable {
    public final android.webkit.WebView webView;
    public final int position;

    public WebViewPostTask(android.webkit.WebView webView, int position) {
        this.webView = webView;
        this.position = position;
    }

    @Override
    public final void run() {
        // For a position of 800 the view scrolls to (0, 800).
        this.webView.scrollTo(0, this.position);
    }
}
