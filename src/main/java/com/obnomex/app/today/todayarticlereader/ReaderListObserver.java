package com.obnomex.app.today.todayarticlereader;

import androidx.lifecycle.e0;

import java.util.List;

public final class ReaderListObserver
implements e0 {
    public final TodayArticleReaderFragment fragment;

    public ReaderListObserver(TodayArticleReaderFragment todayArticleReaderFragment) {
        this.fragment = todayArticleReaderFragment;
    }

    @Override
    public final void a(Object object) {
        // Forwards each emitted List to onArticlesChanged$lambda$15. Its element type is not
        // checked here.
        TodayArticleReaderFragment.onArticlesChanged$lambda$15(this.fragment, (List)object);
    }
}
