/*
 * Observer that forwards each emitted value, cast to Boolean, to onDocAccessChanged on the article
 * view holder it was built with.
 */
package com.obnomex.app.today.todayarticlereader;

import androidx.lifecycle.Observer;

public final class ReaderBooleanObserver
implements Observer<Object> {
    public final TodayArticleReaderAdapter.ArticleViewHolder viewHolder;
    public final TodayArticleReaderAdapter adapter;

    public ReaderBooleanObserver(TodayArticleReaderAdapter.ArticleViewHolder articleViewHolder, TodayArticleReaderAdapter todayArticleReaderAdapter) {
        this.viewHolder = articleViewHolder;
        this.adapter = todayArticleReaderAdapter;
    }

    @Override
    public final void onChanged(Object object) {
        // A value of any other type fails at this cast, while null passes through as null.
        this.viewHolder.onDocAccessChanged((Boolean)object);
    }
}
