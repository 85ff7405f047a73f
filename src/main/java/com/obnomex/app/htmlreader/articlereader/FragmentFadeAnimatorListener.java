/*
 * Connects a ValueAnimator to the fragment: on every animation frame the running animator is
 * handed to fadeHeader.
 */
package com.obnomex.app.htmlreader.articlereader;

public final class FragmentFadeAnimatorListener implements android.animation.ValueAnimator.AnimatorUpdateListener {
    public final com.obnomex.app.htmlreader.articlereader.HtmlArticleReaderFragment fragment;

    public FragmentFadeAnimatorListener(com.obnomex.app.htmlreader.articlereader.HtmlArticleReaderFragment htmlArticleReaderFragment) {
        this.fragment = htmlArticleReaderFragment;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(android.animation.ValueAnimator valueAnimator) {
        // Passing the animator lets fadeHeader read the current animated value or fraction itself.
        this.fragment.fadeHeader(valueAnimator);
    }
}
