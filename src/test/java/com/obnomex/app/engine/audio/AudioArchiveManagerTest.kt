package com.obnomex.app.engine.audio

import com.obnomex.app.config.AudioDownloadProvider
import com.obnomex.app.config.AudioManagerProvider
import com.obnomex.app.content.model.IssueCatalogTest
import com.obnomex.p4p.core.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AudioArchiveManagerTest {

    private val app = App.get()
    private val catalog = IssueCatalogTest.catalog()
    private val manager = (app.appComponent as AudioManagerProvider).getAudioManager(app).apply { setAudioDataSource(catalog) }
    private val downloads = (app.autoDownloadNotificationFactory as AudioDownloadProvider).getAudioDownloadManager(app)

    @Test
    fun findsItemsByTheirIdAndByInterredIdApart() {
        assertSame(catalog.findMedia("7"), manager.findItem("7"))
        assertNull(manager.findItem("a7"))
        assertSame(catalog.findMedia("7"), manager.findItemByInterredId("a7"))
    }

    @Test
    fun downloadStateFollowsTheFileOnDisk() {
        val complete = catalog.findMedia("7")!!
        val partial = catalog.findMedia("8")!!
        // files in the size the catalog gives are downloaded, others wait for an update
        File(downloads.getDownloadedUri(complete).path!!).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(10)) }
        File(downloads.getDownloadedUri(partial).path!!).writeBytes(ByteArray(3))

        assertTrue(downloads.isItemDownloaded(complete))
        assertFalse(downloads.isItemUpdated(complete))
        assertTrue(downloads.isItemUpdated(partial))
        assertEquals(listOf(complete, partial), manager.getDownloadeditems())

        downloads.removeDownloadedItem(complete)
        assertFalse(downloads.isItemDownloaded(complete))
        assertFalse(File(downloads.getDownloadedUri(complete).path!!).exists())
    }
}
