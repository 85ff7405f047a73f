/*
 * One article entry of a ressort page as built by HtmlRessort.parse; every field but the two issue
 * ids is nullable, and the header placeholder sets only those ids and its type.
 */
package com.obnomex.app.h0.html

data class HtmlArticle(val articleId: String?,
                       val interredId: String?,
                       val articleSimplePath: String?,
                       val articlePath: String?,
                       val articleType: ArticleType?,
                       val imagePath: String?,
                       val imageWidth: Int?,
                       val imageHeight: Int?,
                       val heading: String?,
                       val title: String?,
                       val subtitle: String?,
                       val author: String?,
                       val readTime: String?,
                       val ressortName: String?,
                       val subressortName: String?,
                       val issueId: Int,
                       val issueGroupId: Int)
