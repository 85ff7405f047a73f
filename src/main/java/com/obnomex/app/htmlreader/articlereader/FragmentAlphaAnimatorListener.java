/*
 * Connects a ValueAnimator to the fragment: on every animation frame the running animator is
 * handed to fadeHeader.
 */
package com.obnomex.app.htmlreader.articlereader;

public final class FragmentAlphaAnimatorListener implements android.animation.ValueAnimator.AnimatorUpdateListener {
    public final com.obnomex.app.htmlreader.articlereader.HtmlArticleReaderFragment fragment;

    public FragmentAlphaAnimatorListener(com.obnomex.app.htmlreader.articlereader.HtmlArticleReaderFragment htmlArticleReaderFragment) {
        this.fragment = htmlArticleReaderFragment;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(android.animation.ValueAnimator valueAnimator) {
        // The animator itself is passed, so fadeHeader reads the current animated value and any
        // other animator state it needs.
        this.fragment.fadeHeader(valueAnimator);
    }
}
