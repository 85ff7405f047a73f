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
        // tintBackgroundOnTransition$lambda$33 on this fragment.
        TodayArticleReaderFragment.tintBackgroundOnTransition$lambda$33(this.fragment, valueAnimator);
    }
}
