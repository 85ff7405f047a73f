/*
 * Click handler bound to a single article; on any click it asks the stored view model to open that
 * article.
 */
package com.obnomex.app.today;

import android.view.View;

import com.obnomex.app.today2.TodayArticleModel;

public final class TodayArticleTapListener implements View.OnClickListener {
    public final TodayViewModel viewModel;
    public final TodayArticleModel article;

    public TodayArticleTapListener(TodayViewModel todayViewModel, TodayArticleModel todayArticle) {
        this.viewModel = todayViewModel;
        this.article = todayArticle;
    }

    @Override
    public final void onClick(View view) {
        viewModel.openArticle(article);
    }
}
