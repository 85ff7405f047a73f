/*
 * Connects a ValueAnimator to the fragment: on every animation frame the running animator is
 * handed to translateHeader.
 */
package com.obnomex.app.htmlreader.articlereader;

public final class FragmentHeightAnimatorListener implements android.animation.ValueAnimator.AnimatorUpdateListener {
    public final com.obnomex.app.htmlreader.articlereader.HtmlArticleReaderFragment fragment;

    public FragmentHeightAnimatorListener(com.obnomex.app.htmlreader.articlereader.HtmlArticleReaderFragment htmlArticleReaderFragment) {
        this.fragment = htmlArticleReaderFragment;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(android.animation.ValueAnimator valueAnimator) {
        // The animator is forwarded whole, so translateHeader reads the current animated value and
        // applies it itself.
        this.fragment.translateHeader(valueAnimator);
    }
}
