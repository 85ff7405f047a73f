/*
 * Parses a today-package article from JSON with fromJsonObject, passing the package's unpacked
 * directory as the second argument, then checks the derived fields. parse varies only the release
 * date string. One test therefore checks path joining and formatting, and the other an unreadable
 * date.
 */
package com.obnomex.app.today2

import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.util.Calendar

/**
 * Today package articles: the reader loads the article from the unpacked package and finds
 * the issue by the article's release date.
 */
class TodayArticleModelTest {

    private fun parse(releaseDate: String) = TodayArticleModel.fromJsonObject(JsonParser.parseString("""
        {"issueId": "2501", "articleId": "a1", "interredId": "i1", "articlePath": "/articles/a1.html",
         "imagePath": "/images/a1.png", "imageSize": [640, 480], "title": "Nebel", "readTime": "4",
         "releaseDate": "$releaseDate"}""").asJsonObject, "/data/homePage")

    @Test
    fun articleIsReadFromThePackageOnItsReleaseDay() {
        val article = parse("2025-01-09")

        // The package directory goes in front of the relative article path, and the result becomes
        // a file URL. The image path is prefixed the same way but stays a plain path.
        assertEquals("file:///data/homePage/articles/a1.html", article.articlePath)
        assertEquals("/data/homePage/images/a1.png", article.imagePath)
        // The height is the second entry of imageSize.
        assertEquals(480, article.imageHeight)
        // The plain number of minutes gains a minutes suffix.
        assertEquals("4 Min.", article.readTime)
        // The release date is checked by its calendar fields in the default time zone, not as a
        // timestamp.
        val day = Calendar.getInstance().apply { time = article.getReleaseDate()!! }
        assertEquals(2025, day.get(Calendar.YEAR))
        assertEquals(Calendar.JANUARY, day.get(Calendar.MONTH))
        assertEquals(9, day.get(Calendar.DAY_OF_MONTH))
    }

    @Test
    fun unreadableReleaseDateFindsNoIssue() {
        // A date in another format yields null instead of throwing.
        assertNull(parse("9.1.2025").getReleaseDate())
    }
}
