/*
 * View scroll listener that hands every scroll change, with the current and previous x and y
 * offsets, unchanged to onScrollChanged on the article view holder.
 */
package com.obnomex.app.today.todayarticlereader;

import android.view.View;

public final class ReaderScrollListener
implements View.OnScrollChangeListener {
    public final TodayArticleReaderAdapter.ArticleViewHolder viewHolder;
    public final TodayArticleReaderAdapter adapter;

    public ReaderScrollListener(TodayArticleReaderAdapter.ArticleViewHolder articleViewHolder, TodayArticleReaderAdapter todayArticleReaderAdapter) {
        this.viewHolder = articleViewHolder;
        this.adapter = todayArticleReaderAdapter;
    }

    @Override
    public final void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Argument order matches View.OnScrollChangeListener: the view, new x, new y, then old x,
        // old y.
        this.viewHolder.onScrollChanged(view, scrollX, scrollY, oldScrollX, oldScrollY);
    }
}
