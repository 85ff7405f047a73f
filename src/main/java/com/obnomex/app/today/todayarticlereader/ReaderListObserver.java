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
        // Forwards each emitted List to onArticlesChanged$lambda$15. Its element type is not
        // checked here.
        TodayArticleReaderFragment.onArticlesChanged$lambda$15(this.fragment, (List)object);
    }
}
