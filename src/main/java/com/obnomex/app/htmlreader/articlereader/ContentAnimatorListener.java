/*
 * Connects a ValueAnimator to the fragment: on every animation frame the running animator is
 * handed to fadeHeader.
 */
package com.obnomex.app.htmlreader.articlereader;

public final class ContentAnimatorListener implements android.animation.ValueAnimator.AnimatorUpdateListener {
    public final com.obnomex.app.htmlreader.articlereader.HtmlArticleReaderFragment fragment;

    public ContentAnimatorListener(com.obnomex.app.htmlreader.articlereader.HtmlArticleReaderFragment htmlArticleReaderFragment) {
        this.fragment = htmlArticleReaderFragment;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(android.animation.ValueAnimator valueAnimator) {
        // The whole animator is passed rather than a value, so fadeHeader decides which animated
        // value to read.
        this.fragment.fadeHeader(valueAnimator);
    }
}
