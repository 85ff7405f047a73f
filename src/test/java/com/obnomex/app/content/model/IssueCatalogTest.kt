/*
 * Parses a fixed JSON catalog with IssueCatalog and checks media lookup, derived fields, section
 * matching and ressorts. The companion's catalog() builds this same catalog for
 * AudioArchiveManagerTest, so any change to CATALOG reaches those tests too. The plain platform
 * Application is configured, so the app's own start does not run.
 */
package com.obnomex.app.content.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class IssueCatalogTest {

    @Test
    fun parsesTheCatalogAndFindsMediaById() {
        val catalog = catalog()

        val first = catalog.findMedia("7")!!
        assertEquals("Eins", first.title)
        // "h:m:s" in seconds, the file named by id and URL extension
        assertEquals(3723L, first.duration)
        assertEquals("7.mp3", first.fileName)
        assertEquals("8.m4a", catalog.findMedia("8")!!.fileName)
        // an interred id is no media id
        assertNull(catalog.findMedia("a7"))
        // section items are matched by id; ids missing from the medias are skipped
        assertEquals(listOf(catalog.findMedia("8")), catalog.getSections()[0].items)
        assertEquals("Politik", catalog.getRessorts()[0].ressortName)
    }

    companion object {
        /**
         * Media 7 has size 10 and media 8 size 20; the audio tests write files of exactly and less
         * than these sizes. Section 3 names item 99, which has no media.
         */
        const val CATALOG = """{"ressorts": [{"id": 1, "ressortname": "Politik"}],
            "medias": [
              {"id": 7, "title": "Eins", "interredId": "a7", "contentUrl": "http://127.0.0.1:9/audio/7.mp3", "length": "1:02:03", "size": 10},
              {"id": 8, "title": "Zwei", "interredId": "a8", "contentUrl": "http://127.0.0.1:9/audio/8.m4a", "length": "4:05", "size": 20}],
            "sections": [{"id": 3, "name": "Wissen", "items": [{"id": 8}, {"id": 99}]}],
            "podcasts": [],
            "issues": [{"id": 5, "releaseDate": 1000, "items": [{"id": 7, "ressort": 1}, {"id": 8, "ressort": 1}]}]}"""

        /**
         * parse receives 0 and the catalog's bytes; each call returns a fresh catalog.
         */
        fun catalog() = IssueCatalog().apply { parse(0, CATALOG.byteInputStream()) }
    }
}
