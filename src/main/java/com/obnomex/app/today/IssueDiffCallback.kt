/*
 * Tells the list diff that two today articles are the same item, and also unchanged, exactly when
 * their articleId values are equal.
 */
package com.obnomex.app.today

import androidx.recyclerview.widget.DiffUtil
import com.obnomex.app.today2.TodayArticleModel

class IssueDiffCallback : DiffUtil.ItemCallback<TodayArticleModel>() {
    override fun areItemsTheSame(oldIssue: TodayArticleModel, newIssue: TodayArticleModel): Boolean {
        return oldIssue.articleId == newIssue.articleId
    }

    override fun areContentsTheSame(oldIssue: TodayArticleModel, newIssue: TodayArticleModel): Boolean {
        // Content is judged by articleId alone, so an article whose other fields change under the
        // same id is not redrawn.
        return oldIssue.articleId == newIssue.articleId
    }

}
