/*
 * Turns a view click into a call to the fragment's close method.
 */
package com.obnomex.app.htmlreader.articlereader;

public final class FragmentClickListener implements android.view.View.OnClickListener {
    public final com.obnomex.app.htmlreader.articlereader.HtmlArticleReaderFragment fragment;

    public FragmentClickListener(com.obnomex.app.htmlreader.articlereader.HtmlArticleReaderFragment htmlArticleReaderFragment) {
        this.fragment = htmlArticleReaderFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(android.view.View view) {
        // The clicked view is ignored, so the listener behaves the same on any view it is set on.
        this.fragment.close();
    }
}
