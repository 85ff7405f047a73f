package com.obnomex.app.today.todayarticlereader;

import android.animation.ValueAnimator;

public final class ReaderHeaderAnimatorListener
implements ValueAnimator.AnimatorUpdateListener {
    public final TodayArticleReaderFragment fragment;

    public ReaderHeaderAnimatorListener(TodayArticleReaderFragment todayArticleReaderFragment) {
        this.fragment = todayArticleReaderFragment;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Runs on every animation frame and hands the animator itself to
        // tintBackgroundOnUpdate on this fragment.
        this.fragment.tintBackgroundOnUpdate(valueAnimator);
    }
}
