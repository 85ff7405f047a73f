/*
 * Turns a view click into a call to the fragment's share method.
 */
package com.obnomex.app.htmlreader.articlereader;

public final class FragmentShareClickListener implements android.view.View.OnClickListener {
    public final com.obnomex.app.htmlreader.articlereader.HtmlArticleReaderFragment fragment;

    public FragmentShareClickListener(com.obnomex.app.htmlreader.articlereader.HtmlArticleReaderFragment htmlArticleReaderFragment) {
        this.fragment = htmlArticleReaderFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(android.view.View view) {
        // The clicked view is ignored, so each click starts one share through the fragment.
        this.fragment.share();
    }
}
