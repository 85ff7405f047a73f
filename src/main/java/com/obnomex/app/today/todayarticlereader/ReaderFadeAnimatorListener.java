package com.obnomex.app.today.todayarticlereader;

import android.animation.ValueAnimator;

public final class ReaderFadeAnimatorListener
implements ValueAnimator.AnimatorUpdateListener {
    public final TodayArticleReaderFragment fragment;

    public ReaderFadeAnimatorListener(TodayArticleReaderFragment todayArticleReaderFragment) {
        this.fragment = todayArticleReaderFragment;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Runs on every animation frame and hands the animator itself to
        // tintBackgroundOnTransition on this fragment.
        this.fragment.tintBackgroundOnTransition(valueAnimator);
    }
}
