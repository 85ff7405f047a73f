/*
 * Parses one ressort from content JSON with HtmlRessort.parse and checks row order, type
 * resolution, paths and derived texts. The call receives the JSON, the issue directory path, issue
 * 7, 3, and the main article id a1. An initial ressort gets a header row first, so its three
 * articles sit at indexes 1 to 3.
 */
package com.obnomex.app.h0.html

import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class HtmlRessortTest {

    @Test
    fun parsesContentJsonRessort() {
        val json = JsonParser.parseString("""
            {"title": "Politik", "path": "politik", "isInitial": true, "articles": [
              {"articleId": "a1", "articlePath": "a1.html", "articleType": "articleS", "imagePath": "a1.jpg",
               "imageSize": [640, 480], "title": "Erster", "readTime": "4"},
              {"articleId": "a2", "articlePath": "a2.html", "articleType": "articleAdvertisement"},
              {"articleId": "a3", "articlePath": "a3.html", "articleType": "ARTICLES"}
            ]}""").asJsonObject

        val ressort = HtmlRessort.parse(json, "/issues/7", 7, 3, "a1")

        // an initial ressort starts with a header row
        assertEquals(ArticleType.header, ressort.articles[0].articleType)
        val first = ressort.articles[1]
        // the main article id overrides the declared type
        assertEquals(ArticleType.articleMain, first.articleType)
        assertEquals("file:///issues/7/a1.html", first.articlePath)
        // imageWidth is the first entry of imageSize, 640 of [640, 480]; readTime 4 becomes "4
        // Min.".
        assertEquals(640, first.imageWidth)
        assertEquals("4 Min.", first.readTime)
        assertEquals("Politik", first.ressortName)
        // The advertisement article carries the ressort name Werbung instead of the ressort's
        // title.
        assertEquals("Werbung", ressort.articles[2].ressortName)
        // an unknown type name is no type
        assertNull(ressort.articles[3].articleType)
    }
}
