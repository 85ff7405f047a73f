/*
 * Click handler fixed to one article. A click calls the view model's openArticle with that article
 * and ignores which view was clicked.
 */
package com.obnomex.app.today;

import android.view.View;

import com.obnomex.app.today2.TodayArticleModel;

public final class TodayArticleClickListener implements View.OnClickListener {
    public final TodayViewModel viewModel;
    public final TodayArticleModel article;

    public TodayArticleClickListener(TodayViewModel todayViewModel, TodayArticleModel todayArticle) {
        this.viewModel = todayViewModel;
        this.article = todayArticle;
    }

    @Override
    public final void onClick(View view) {
        viewModel.openArticle(article);
    }
}
