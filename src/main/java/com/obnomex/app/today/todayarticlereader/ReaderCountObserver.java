package com.obnomex.app.today.todayarticlereader;

import androidx.lifecycle.Observer;

public final class ReaderCountObserver
implements Observer<Object> {
    public final TodayArticleReaderFragment fragment;

    public ReaderCountObserver(TodayArticleReaderFragment todayArticleReaderFragment) {
        this.fragment = todayArticleReaderFragment;
    }

    @Override
    public final void onChanged(Object object) {
        // Forwards each emitted Integer to onIssuesToastChanged. A value of another type
        // fails at this cast.
        this.fragment.onIssuesToastChanged((Integer)object);
    }
}
