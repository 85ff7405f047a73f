package com.obnomex.app.today.todayarticlereader;

import androidx.lifecycle.e0;

public final class ReaderTitleObserver
implements e0 {
    public final TodayArticleReaderFragment fragment;

    public ReaderTitleObserver(TodayArticleReaderFragment todayArticleReaderFragment) {
        this.fragment = todayArticleReaderFragment;
    }

    @Override
    public final void a(Object object) {
        // Each emission must be a String or null, otherwise this cast throws ClassCastException.
        TodayArticleReaderFragment.onTitleChanged$lambda$51(this.fragment, (String)object);
    }
}
