package com.obnomex.app.today.todayarticlereader;

import androidx.lifecycle.e0;

public final class ReaderBooleanObserver
implements e0 {
    public final TodayArticleReaderAdapter.ArticleViewHolder viewHolder;
    public final TodayArticleReaderAdapter adapter;

    public ReaderBooleanObserver(TodayArticleReaderAdapter.ArticleViewHolder articleViewHolder, TodayArticleReaderAdapter todayArticleReaderAdapter) {
        this.viewHolder = articleViewHolder;
        this.adapter = todayArticleReaderAdapter;
    }

    @Override
    public final void a(Object object) {
        // The value is cast to Boolean. Null passes through as null, and any other type throws
        // ClassCastException before onDocAccessChanged runs.
        TodayArticleReaderAdapter.ArticleViewHolder.onDocAccessChanged(this.viewHolder, this.adapter, (Boolean)object);
    }
}
