/*
 * Builds one ressort page from a Gson JsonObject: it reads the page's title, path, page number and
 * initial flag, then turns each element of its articles array into an HtmlArticle. An initial page
 * gets a header placeholder ahead of the real articles. Relative article and image paths are
 * joined onto dirPath, and issueId and issueGroupId are copied onto every article. parse leaves
 * groups null.
 */
package com.obnomex.app.h0.html

import com.google.gson.JsonObject

data class HtmlRessort(val title: String?,
                       val path: String?,
                       val pageNumber: String?,
                       val isInitial: Boolean?,
                       val groups: String?,
                       val articles: List<HtmlArticle>,
                       val issueId: Int,
                       val issueGroupId: Int) {


    companion object {
        fun parse(jsonObject: JsonObject, dirPath: String, issueId: Int, issueGroupId: Int, mainArticleId: String): HtmlRessort {
            val title = jsonObject.getAsJsonPrimitive("title")?.asString
            val path = jsonObject.getAsJsonPrimitive("path")?.asString
            val pageNumber = jsonObject.getAsJsonPrimitive("pageNumber")?.asString
            val isInitial = jsonObject.getAsJsonPrimitive("isInitial")?.asBoolean
            val articleArray = jsonObject.getAsJsonArray("articles")
            val articles = ArrayList<HtmlArticle>()
            // Comparing with true treats a missing isInitial the same as false.
            if (isInitial == true) {
                val article = HtmlArticle(null, null, null, null, ArticleType.header, null, null, null, null, null, null, null, null, null, null, issueId, issueGroupId)
                articles.add(article)
            }
            articleArray.forEach {
                val articleObject = it.asJsonObject
                val articleId = articleObject.getAsJsonPrimitive("articleId")?.asString
                val interredId = articleObject.getAsJsonPrimitive("interredId")?.asString
                val articleSimplePath = articleObject.asJsonObject.getAsJsonPrimitive("articlePath")?.asString
                val articlePath = "file://${dirPath}/${articleObject.asJsonObject.getAsJsonPrimitive("articlePath")?.asString}"
                val type = articleObject.getAsJsonPrimitive("articleType")?.asString
                // The article whose id equals mainArticleId becomes articleMain whatever its JSON
                // type; a type name that matches no constant makes valueOf throw, and that is
                // caught to leave the type null.
                val articleType = if (mainArticleId == articleId) ArticleType.articleMain else if (type != null) try {
                    ArticleType.valueOf(type)
                } catch (ex: IllegalArgumentException) {
                    null
                } else null
                val imagePath = "${dirPath}/${articleObject.asJsonObject.getAsJsonPrimitive("imagePath")?.asString}"
                // imageSize is read as [width, height], e.g. [640, 480] gives width 640 and height
                // 480.
                val imageWidth = articleObject.asJsonObject.getAsJsonArray("imageSize")?.get(0)?.asInt
                val imageHeight = articleObject.asJsonObject.getAsJsonArray("imageSize")?.get(1)?.asInt
                val heading = articleObject.getAsJsonPrimitive("heading")?.asString
                val article = articleObject.getAsJsonPrimitive("title")?.asString
                val subtitle = articleObject.getAsJsonPrimitive("subtitle")?.asString
                val author = articleObject.getAsJsonPrimitive("author")?.asString
                val subress = articleObject.getAsJsonPrimitive("subressort")?.asString
                // Appends the minutes suffix, e.g. "5" becomes "5 Min.".
                val readTime = "${articleObject.getAsJsonPrimitive("readTime")?.asString} Min."

                // The ressortName argument is "Werbung" for advertisements and otherwise the page
                // title read from the ressort object, not the article's own title, which is held
                // in article.
                val htmlArticle = HtmlArticle(articleId,
                        interredId,
                        articleSimplePath,
                        articlePath, articleType, imagePath,
                        imageWidth, imageHeight, heading,
                        article, subtitle, author,
                        readTime,
                        if (articleType == ArticleType.articleAdvertisement) "Werbung" else title, subress, issueId, issueGroupId)
                articles.add(htmlArticle)
            }
            // Page fields come from the ressort object, while groups is passed as null.
            return HtmlRessort(title, path, pageNumber, isInitial, null, articles, issueId, issueGroupId)
        }

    }
}
