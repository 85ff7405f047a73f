/*
 * Holds a view model and one article from construction; every click passes that same article to
 * openArticle, whatever view fired it.
 */
package com.obnomex.app.today;

import android.view.View;

import com.obnomex.app.today2.TodayArticleModel;

public final class TodayArticleSelectListener implements View.OnClickListener {
    public final TodayViewModel viewModel;
    public final TodayArticleModel article;

    public TodayArticleSelectListener(TodayViewModel todayViewModel, TodayArticleModel todayArticle) {
        this.viewModel = todayViewModel;
        this.article = todayArticle;
    }

    @Override
    public final void onClick(View view) {
        viewModel.openArticle(article);
    }
}
