package com.obnomex.app.today.todayarticlereader;

import android.animation.ValueAnimator;

public final class CollapseAnimationListener
implements ValueAnimator.AnimatorUpdateListener {
    public final TodayArticleReaderFragment fragment;

    public CollapseAnimationListener(TodayArticleReaderFragment todayArticleReaderFragment) {
        this.fragment = todayArticleReaderFragment;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Runs on every animation frame and hands the animator itself to
        // tintBackgroundOnUpdateAlternative on this fragment.
        this.fragment.tintBackgroundOnUpdateAlternative(valueAnimator);
    }
}
