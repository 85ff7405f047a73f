package com.obnomex.app.today2

/**
 * Holds the lead article's ids, path, headings and quotes, each of which may be null.
 */
data class TodayMainArticleModel(
    val issueId:String?,
    val articleId:String?,
    val articlePath:String?,
    val heading:String?,
    val title:String?,
    val subtitle:String?,
    val articleQuote:String?,
    val subline:String?,
    val authorQuote:String?
)
