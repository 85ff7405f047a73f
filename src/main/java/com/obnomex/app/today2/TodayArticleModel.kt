/*
 * Builds article entries from Gson objects and turns their stored release date text into a Date.
 * fromJsonObject reads each field by key and prefixes the two path fields with the given
 * directory. getReleaseDate parses releaseDateString again on each call. The constructor values
 * are the only state, and they never change.
 */
package com.obnomex.app.today2

import com.google.gson.JsonObject
import com.obnomex.util.AppDateFormat
import java.text.SimpleDateFormat
import java.util.Date

data class TodayArticleModel(
    val issueId:String?,
    val articleId:String?,
    val interredId:String?,
    val articlePath:String?,
    val imagePath:String?,
    val imageWidth : Int?,
    val imageHeight : Int?,
    val heading:String?,
    val title:String?,
    val subtitle:String?,
    val author:String?,
    val ressort:String?,
    val subressort:String?,
    val readTime:String?,
    val releaseDateString:String?
) {
    /**
     * Returns null when releaseDateString is null or cannot be parsed, because any exception from
     * parsing is swallowed.
     */
    fun getReleaseDate(): Date? {
        // A new formatter is built on every call with a year-month-day pattern joined by hyphens.
        val format: SimpleDateFormat = AppDateFormat("yyyy-MM-dd")
        var date: Date? = null
        try {
            date = if (releaseDateString != null) format.parse(releaseDateString) else null
        } catch (ignored: Exception) {
        }
        return date
    }
    companion object {
        @JvmStatic
        fun fromJsonObject(jsonObject : JsonObject,dirPath : String): TodayArticleModel {

            return TodayArticleModel(
                issueId = jsonObject.asJsonObject.getAsJsonPrimitive("issueId")?.asString,
                articleId = jsonObject.asJsonObject.getAsJsonPrimitive("articleId")?.asString,
                interredId = jsonObject.asJsonObject.getAsJsonPrimitive("interredId")?.asString,
                articlePath = "file://$dirPath${jsonObject.asJsonObject.getAsJsonPrimitive("articlePath")?.asString}",
                imagePath = "$dirPath${jsonObject.asJsonObject.getAsJsonPrimitive("imagePath")?.asString}",
                imageWidth = jsonObject.asJsonObject.getAsJsonArray("imageSize")?.get(0)?.asInt,
                imageHeight = jsonObject.asJsonObject.getAsJsonArray("imageSize")?.get(1)?.asInt,
                heading= jsonObject.asJsonObject.getAsJsonPrimitive("heading")?.asString,
                title = jsonObject.asJsonObject.getAsJsonPrimitive("title")?.asString,
                subtitle = jsonObject.asJsonObject.getAsJsonPrimitive("subtitle")?.asString,
                author = jsonObject.asJsonObject.getAsJsonPrimitive("author")?.asString,
                ressort = jsonObject.asJsonObject.getAsJsonPrimitive("ressort")?.asString,
                subressort = jsonObject.asJsonObject.getAsJsonPrimitive("subressort")?.asString,
                readTime = jsonObject.asJsonObject.getAsJsonPrimitive("readTime")?.asString + " Min.",
                releaseDateString = jsonObject.asJsonObject.getAsJsonPrimitive("releaseDate")?.asString
            )
        }
    }
}
