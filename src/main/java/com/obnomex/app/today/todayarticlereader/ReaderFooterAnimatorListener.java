package com.obnomex.app.today.todayarticlereader;

import android.animation.ValueAnimator;

public final class ReaderFooterAnimatorListener
implements ValueAnimator.AnimatorUpdateListener {
    public final TodayArticleReaderFragment fragment;

    public ReaderFooterAnimatorListener(TodayArticleReaderFragment todayArticleReaderFragment) {
        this.fragment = todayArticleReaderFragment;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Runs on every animation frame and hands the animator itself to
        // tintBackgroundOnFade on this fragment.
        this.fragment.tintBackgroundOnFade(valueAnimator);
    }
}
