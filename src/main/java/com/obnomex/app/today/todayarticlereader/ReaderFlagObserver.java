package com.obnomex.app.today.todayarticlereader;

import androidx.lifecycle.e0;

public final class ReaderFlagObserver
implements e0 {
    public final TodayArticleReaderFragment fragment;
    public final kotlin.r.b.u firstRef;
    public final kotlin.r.b.u secondRef;

    public ReaderFlagObserver(TodayArticleReaderFragment todayArticleReaderFragment, kotlin.r.b.u firstRef, kotlin.r.b.u secondRef) {
        this.fragment = todayArticleReaderFragment;
        this.firstRef = firstRef;
        this.secondRef = secondRef;
    }

    @Override
    public final void a(Object object) {
        // Each Boolean emission goes to onProgressVisibilityChanged$lambda$41 with the same two
        // references every time. A null emission arrives as null.
        TodayArticleReaderFragment.onProgressVisibilityChanged$lambda$41(this.fragment, this.firstRef, this.secondRef, (Boolean)object);
    }
}
