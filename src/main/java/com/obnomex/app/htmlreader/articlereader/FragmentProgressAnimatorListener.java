/*
 * Connects a ValueAnimator to the fragment: on every animation frame the running animator is
 * handed to updateReadProgress.
 */
package com.obnomex.app.htmlreader.articlereader;

public final class FragmentProgressAnimatorListener implements android.animation.ValueAnimator.AnimatorUpdateListener {
    public final com.obnomex.app.htmlreader.articlereader.HtmlArticleReaderFragment fragment;

    public FragmentProgressAnimatorListener(com.obnomex.app.htmlreader.articlereader.HtmlArticleReaderFragment htmlArticleReaderFragment) {
        this.fragment = htmlArticleReaderFragment;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(android.animation.ValueAnimator valueAnimator) {
        // The animator is passed whole, so updateReadProgress reads the current animated value
        // from it on each frame.
        this.fragment.updateReadProgress(valueAnimator);
    }
}
