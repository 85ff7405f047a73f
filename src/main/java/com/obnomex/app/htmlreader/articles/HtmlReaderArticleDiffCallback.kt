/*
 * DiffUtil matching for the ressort article list; identity and content are both judged by
 * articleId alone, so an article that keeps its id is never redrawn by a list update.
 */
package com.obnomex.app.htmlreader.articles

import androidx.recyclerview.widget.DiffUtil
import com.obnomex.app.h0.html.HtmlArticle

internal class HtmlReaderArticleDiffCallback : DiffUtil.ItemCallback<HtmlArticle>() {


    override fun areItemsTheSame(oldArticle: HtmlArticle, newArticle: HtmlArticle): Boolean {
        return oldArticle.articleId == newArticle.articleId
    }

    override fun areContentsTheSame(oldArticle: HtmlArticle, newArticle: HtmlArticle): Boolean {
        return oldArticle.articleId == newArticle.articleId
    }

}
