package com.obnomex.audio.media

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.support.v4.media.session.MediaControllerCompat
import androidx.core.os.bundleOf
import com.obnomex.app.config.AudioManagerProvider
import com.obnomex.app.content.model.IssueCatalogTest
import com.obnomex.app.engine.audio.NotificationDismissedReceiver
import com.obnomex.app.engine.audio.ZeitMediaBrowserService
import com.obnomex.p4p.core.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MediaBrowserServiceTest {

    private val app = App.get()
    private val catalog = IssueCatalogTest.catalog()
    private val service = Robolectric.buildService(ZeitMediaBrowserService::class.java).create().get()
    private val manager = (app.appComponent as AudioManagerProvider).getAudioManager(app).apply { setAudioDataSource(catalog) }
    private val controller = MediaControllerCompat(app, service.sessionToken!!)

    private fun play(id: String, vararg extras: Pair<String, Any?>) {
        // what the session does on the controllers' playFromMediaId
        service.playFromMediaId(id, bundleOf("playlist" to arrayListOf("7", "8"), *extras))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun playsAnItemByIdWithinItsPlaylist() {
        play("8")

        val player = BaseMediaBrowserService.getPlayer()
        assertEquals("8", player.currentGuid)
        assertEquals(listOf("7", "8"), player.currentPlaylist.map { it.id })
        // the media notification shows the item, whether playing or paused
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Zwei", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())

        // the players read position and duration from the playback state's extras
        service.updateCurrentPosition(1500, 245000)
        assertEquals(1500L, controller.playbackState.extras!!.getLong("playbackPosition"))
        assertEquals(245000L, controller.playbackState.extras!!.getLong("playbackDuration"))
    }

    @Test
    fun resumesWhereTheItemWasLeftUnlessAskedToStartOver() {
        manager.setPlaybackProgress(catalog.findMedia("8"), 0.5f, 245000)

        play("8")
        assertEquals(122500L, BaseMediaBrowserService.getPlayer().currentPlaybackExtras.getLong("playback_position"))

        play("7", "playback_position" to -2L)
        assertEquals(-2L, BaseMediaBrowserService.getPlayer().currentPlaybackExtras.getLong("playback_position"))
    }

    @Test
    fun dismissingTheNotificationStopsPlayback() {
        play("8")

        NotificationDismissedReceiver().onReceive(app, Intent())
        val stop = generateSequence { shadowOf(app).nextStartedService }.last()
        assertEquals(ZeitMediaBrowserService::class.java.name, stop.component!!.className)
        service.onStartCommand(stop, 0, 1)
        shadowOf(Looper.getMainLooper()).idle()

        assertNull(BaseMediaBrowserService.getPlayer().currentItem)
        assertTrue(shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.isEmpty())
    }
}
