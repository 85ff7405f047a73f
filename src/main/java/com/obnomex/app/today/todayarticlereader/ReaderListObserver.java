package com.obnomex.app.today.todayarticlereader;

import androidx.lifecycle.Observer;

import java.util.List;

public final class ReaderListObserver
implements Observer<Object> {
    public final TodayArticleReaderFragment fragment;

    public ReaderListObserver(TodayArticleReaderFragment todayArticleReaderFragment) {
        this.fragment = todayArticleReaderFragment;
    }

    @Override
    public final void onChanged(Object object) {
        // Forwards each emitted List to onArticlesChanged. Its element type is not
        // checked here.
        this.fragment.onArticlesChanged((List)object);
    }
}
