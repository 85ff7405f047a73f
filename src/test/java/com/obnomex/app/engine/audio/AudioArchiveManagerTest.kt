/*
 * Exercises the audio manager and the download manager that the app's components provide, against
 * the catalog from IssueCatalogTest. Each test gets fresh properties, and the manager's data
 * source is set to that catalog. Download state is checked by writing files straight to where
 * getDownloadedUri points, so no network is involved.
 */
package com.obnomex.app.engine.audio

import android.os.Looper
import com.obnomex.app.config.AudioDownloadProvider
import com.obnomex.app.config.AudioManagerProvider
import com.obnomex.app.content.model.IssueCatalogTest
import com.obnomex.audio.content.AudioContentItem
import com.obnomex.p4p.core.App
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AudioArchiveManagerTest {

    private val app = App.get()
    private val catalog = IssueCatalogTest.catalog()
    /**
     * The app component and notification factory are cast to provider interfaces to obtain the
     * managers.
     */
    private val manager = (app.appComponent as AudioManagerProvider).getAudioManager(app).apply { setAudioDataSource(catalog) }
    private val downloads = (app.autoDownloadNotificationFactory as AudioDownloadProvider).getAudioDownloadManager(app)

    @Test
    fun findsItemsByTheirIdAndByInterredIdApart() {
        // findItem matches catalog ids only; interred ids go through findItemByInterredId, which
        // returns the same media object.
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
        // Media 8 is listed with size 20, so 3 bytes make a partial file; the directory already
        // exists from the line above.
        File(downloads.getDownloadedUri(partial).path!!).writeBytes(ByteArray(3))

        // Media 7's 10 bytes match its catalog size 10, so it counts as downloaded and needs no
        // update.
        assertTrue(downloads.isItemDownloaded(complete))
        assertFalse(downloads.isItemUpdated(complete))
        assertTrue(downloads.isItemUpdated(partial))
        // Both items with a file on disk are listed, the partial one included, in catalog order.
        assertEquals(listOf(complete, partial), manager.getDownloadeditems())

        // Removing deletes the file, so both the state and the file's existence change.
        downloads.removeDownloadedItem(complete)
        assertFalse(downloads.isItemDownloaded(complete))
        assertFalse(File(downloads.getDownloadedUri(complete).path!!).exists())
    }

    @Test
    fun cancellingAllKeepsTheFinishedFile() {
        // An item built from JSON, outside the catalog, with a file written where its download
        // would go.
        val item = AudioContentItem(JSONObject("""{"uuid":"u1","url":"http://127.0.0.1:9/u1.mp3","title":"T"}"""))
        val file = File(downloads.getDownloadedUri(item).path!!).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(10)) }
        // a new download of the finished item is cancelled, and its entry dropped, before the cancel reaches the listener
        downloads.startDownload(item)
        downloads.cancelDownloads()
        // Idling runs what the cancel queued on the main looper, so the assertions see its effect.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(file.exists())
        assertTrue(downloads.isItemDownloaded(item))
    }
}
