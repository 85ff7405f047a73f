/*
 * Tests the playback-progress part of ContentManager through a subclass whose catalogue methods do
 * nothing. Progress is set as a fraction of the duration and read back in milliseconds. After
 * saving, a second instance over the same context reads the stored duration per item id.
 */
package com.obnomex.audio.content

import android.content.Context
import com.obnomex.app.content.model.AudioItem
import com.obnomex.audio.media.MediaItem
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ContentManagerTest {

    // the progress store alone; the catalogue part is the subclasses'
    private class ProgressStore(context: Context) : ContentManager(context) {
        /**
         * Each catalogue method returns an empty or fixed result, so only the progress code runs.
         */
        override fun getDownloadeditems(): List<MediaItem> = emptyList()
        override fun load() = true
        override fun save() = true
        override fun markItemAsDownloaded(item: MediaItem?, downloaded: Boolean, save: Boolean) = Unit
        override fun findItem(id: String?): MediaItem? = null
    }

    /**
     * An audio item that carries only an id, which is the key its progress is stored under.
     */
    private fun item(id: Int) = AudioItem(JSONObject("""{"id": $id}"""))

    @Test
    fun keepsPlaybackProgressPerItemIdAcrossInstances() {
        val context = RuntimeEnvironment.getApplication()
        val store = ProgressStore(context)
        // An item with no stored progress reads as -1.
        assertEquals(-1, store.getPlaybackProgress(item(7), 200000))

        store.setPlaybackProgress(item(7), 0.25f, 200000)
        // A quarter of 200000 ms is 50000 ms.
        assertEquals(50000, store.getPlaybackProgress(item(7), 200000))
        // Saves the progress, so the second instance below can read it from storage.
        store.savePlaybackProgress()

        val reloaded = ProgressStore(context)
        // The duration given with the progress is stored as well; an id that was never set reads
        // as -1.
        assertEquals(200000L, reloaded.getPlaybackDuration(item(7)))
        assertEquals(-1L, reloaded.getPlaybackDuration(item(8)))
    }
}
