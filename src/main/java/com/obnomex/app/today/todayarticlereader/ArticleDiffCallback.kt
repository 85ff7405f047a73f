/*
 * Tells DiffUtil how to compare reader list items, using only the wrapped article's articleId.
 */
package com.obnomex.app.today.todayarticlereader

import androidx.recyclerview.widget.DiffUtil

class ArticleDiffCallback :
    DiffUtil.ItemCallback<TodayArticleReaderViewModel.ArticleContentItem>() {
    override fun areItemsTheSame(
        oldIssue: TodayArticleReaderViewModel.ArticleContentItem,
        newIssue: TodayArticleReaderViewModel.ArticleContentItem
    ): Boolean {
        return oldIssue.item.articleId == newIssue.item.articleId
    }

    override fun areContentsTheSame(
        oldIssue: TodayArticleReaderViewModel.ArticleContentItem,
        newIssue: TodayArticleReaderViewModel.ArticleContentItem
    ): Boolean {
        // Contents count as equal whenever the ids match, so DiffUtil never reports a change for
        // an item whose id stays the same.
        return oldIssue.item.articleId == newIssue.item.articleId
    }
}
