/*
 * Turns a view click into a call to the fragment's close method.
 */
package com.obnomex.app.htmlreader.articlereader;

public final class FragmentActionClickListener implements android.view.View.OnClickListener {
    public final com.obnomex.app.htmlreader.articlereader.HtmlArticleReaderFragment fragment;

    public FragmentActionClickListener(com.obnomex.app.htmlreader.articlereader.HtmlArticleReaderFragment htmlArticleReaderFragment) {
        this.fragment = htmlArticleReaderFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(android.view.View view) {
        // The clicked view is ignored, so the same listener can be attached to any number of
        // views.
        this.fragment.close();
    }
}
