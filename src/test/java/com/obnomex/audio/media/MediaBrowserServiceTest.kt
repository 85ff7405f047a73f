/*
 * Robolectric tests drive the audio media browser service and check the player, the media
 * notification, the playback state extras and the activities that follow them. Each test builds a
 * fresh service and plays through its own playFromMediaId with a two-item playlist. It then runs
 * the main looper so that session callbacks and notification updates land before anything is
 * asserted. Intents that the code starts for the service are only recorded by the shadowed
 * context, so the tests take them and hand them to onStartCommand themselves. The player is
 * reached through BaseMediaBrowserService.getPlayer(), and the service is destroyed after each
 * test.
 */
package com.obnomex.audio.media

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.core.os.bundleOf
import com.obnomex.app.audio.ClockedAudioTrack
import com.obnomex.app.audio.ServedApp
import com.obnomex.app.audio.player.PlayerActivity
import com.obnomex.app.audio.player.PlayerSleepFragment
import com.obnomex.app.config.AudioManagerProvider
import com.obnomex.app.engine.audio.NotificationDismissedReceiver
import com.obnomex.app.engine.audio.ZeitMediaBrowserService
import com.obnomex.p4p.core.App
import de.zeit.print.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ClockedAudioTrack::class])
class MediaBrowserServiceTest {

    companion object {
        /**
         * the server starts once for the class, before any instance's fields call App.get().
         */
        @BeforeClass @JvmStatic fun startServer() = ServedApp.startServer()
    }

    // the items of the catalog the app loaded at its start (issue 9001: 501, 502)
    private val app = App.get().also { ServedApp.awaitStart() }
    /**
     * create() runs the service's creation, so a session token exists for the controller built
     * from it below.
     */
    private val serviceController = Robolectric.buildService(ZeitMediaBrowserService::class.java).create()
    private val service = serviceController.get()
    private val manager = (app.appComponent as AudioManagerProvider).getAudioManager(app)
    /**
     * the !! makes the test fail at construction if creating the service left no session token.
     */
    private val controller = MediaControllerCompat(app, service.sessionToken!!)

    @After
    fun stopService() {
        serviceController.destroy()
    }

    private fun play(id: String, vararg extras: Pair<String, Any?>) {
        // what the session does on the controllers' playFromMediaId (Robolectric's framework
        // controllers, under the activities' ones, reach no session)
        service.playFromMediaId(id, bundleOf("playlist" to arrayListOf("501", "502"), *extras))
        // running the queued main-looper tasks puts the player state and the notification in place
        // before play returns.
        shadowOf(Looper.getMainLooper()).idle()
    }

    // the player's own thread loads and plays only as the clock moves on
    private fun awaitPlaying() = ServedApp.await {
        // each check of the condition comes after 50 ms of main-looper time has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        controller.playbackState.state == PlaybackStateCompat.STATE_PLAYING
    }

    @Test
    fun playsAnItemByIdWithinItsPlaylist() {
        play("502")

        val player = BaseMediaBrowserService.getPlayer()
        assertEquals("502", player.currentGuid)
        assertEquals(listOf("501", "502"), player.currentPlaylist.map { it.id })
        // the media notification shows the item, whether playing or paused
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        // single() also checks that exactly one notification is posted.
        assertEquals("Die Gletscher zählen", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())

        // the players read position and duration from the playback state's extras
        service.updateCurrentPosition(1500, 245000)
        // the position and duration passed to updateCurrentPosition come back unchanged, in
        // milliseconds (see 04:05 for 245000 below).
        assertEquals(1500L, controller.playbackState.extras!!.getLong("playbackPosition"))
        assertEquals(245000L, controller.playbackState.extras!!.getLong("playbackDuration"))

        // a play button plays, also after a pause, the same item or another
        awaitPlaying()
        // the same item 502 after a pause, and then a switch to 501, must each reach STATE_PLAYING
        // again.
        for (id in listOf("502", "501")) {
            player.pause()
            play(id)
            awaitPlaying()
        }
    }

    @Test
    fun resumesWhereTheItemWasLeftUnlessAskedToStartOver() {
        // stored progress of 0.5 on a 245000 ms item gives a resume position of 0.5 × 245000 =
        // 122500.
        manager.setPlaybackProgress(manager.findItem("502"), 0.5f, 245000)

        play("502")
        assertEquals(122500L, BaseMediaBrowserService.getPlayer().currentPlaybackExtras.getLong("playback_position"))

        // an explicit playback_position extra, here -2, is passed on as given instead of the
        // stored progress.
        play("501", "playback_position" to -2L)
        assertEquals(-2L, BaseMediaBrowserService.getPlayer().currentPlaybackExtras.getLong("playback_position"))
    }

    @Test
    fun dismissingTheNotificationStopsPlayback() {
        play("502")

        NotificationDismissedReceiver().onReceive(app, Intent())
        // the sequence drains the recorded service starts until none is left, and last() takes the
        // latest; it throws if nothing was started.
        val stop = generateSequence { shadowOf(app).nextStartedService }.last()
        assertEquals(ZeitMediaBrowserService::class.java.name, stop.component!!.className)
        // the stop intent is delivered by hand with start id 1, then the looper runs so that its
        // effects land.
        service.onStartCommand(stop, 0, 1)
        shadowOf(Looper.getMainLooper()).idle()

        assertNull(BaseMediaBrowserService.getPlayer().currentItem)
        assertTrue(shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.isEmpty())
    }

    @Test
    fun stoppingWithAnItemWaitingToPlayClearsThePlayer() {
        play("502")
        awaitPlaying()
        val player = BaseMediaBrowserService.getPlayer()
        // what a playback error leaves behind: the failing item waits to be played again
        player.mItemToPlayWhenLoaded = 1

        // once the stop has been processed on the main looper, both the playlist and the current
        // item must be gone.
        player.stop(true, 0)
        shadowOf(Looper.getMainLooper()).idle()

        assertNull(player.currentPlaylist)
        assertNull(player.currentItem)
    }

    @Test
    fun theServiceEndReleasesThePlayer() {
        play("502")
        // the ExoPlayer's playback thread must end within the 5 s join after the service is
        // destroyed, which shows that the player was released.
        val thread = BaseMediaBrowserService.getPlayer().mExoPlayer.playbackLooper.thread
        serviceController.destroy()
        thread.join(5000)
        assertFalse(thread.isAlive)
    }

    @Test
    fun notificationPausesAndMiniAndFullPlayerFollowThePlayingItem() {
        val activity = ServedApp.mainActivity(service)
        play("502")
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // the first notification action toggles playback, and its title flips from PAUSE to PLAY
        // once the pause is handled.
        assertEquals("PAUSE", notifications.allNotifications.single().actions[0].title)
        // the PendingIntent's saved intent goes straight to onStartCommand.
        service.onStartCommand(shadowOf(notifications.allNotifications.single().actions[0].actionIntent).savedIntent, 0, 2)
        ServedApp.idle()
        assertEquals(PlaybackStateCompat.STATE_PAUSED, controller.playbackState.state)
        assertEquals("PLAY", notifications.allNotifications.single().actions[0].title)

        service.updateCurrentPosition(61000, 245000)
        ServedApp.idle()
        // 61000 ms reads as 01:01 and 245000 ms as 04:05.
        assertEquals("01:01 / 04:05", activity.findViewById<TextView>(R.id.audio_miniplayer_duration).text.toString())
        // a tap on the mini player opens the full player, which shows the time played; a tap on
        // that shows the time left
        activity.findViewById<View>(R.id.audio_miniplayer_content).performClick()
        // the intent started by the mini player click builds the full player.
        val player = Robolectric.buildActivity(PlayerActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        ServedApp.idle()
        // the position is sent again so that the newly created player activity receives it.
        service.updateCurrentPosition(61000, 245000)
        ServedApp.idle()
        val time = player.findViewById<TextView>(R.id.p4p_audio_durationTextView)
        assertEquals("01:01", time.text.toString())
        time.performClick()
        // time left is 245000 − 61000 = 184000 ms, which is shown as -03:04.
        assertEquals("-03:04", time.text.toString())
    }

    @Test
    fun sleepTimerSetInTheFullPlayerPausesPlaybackWhenItRunsOut() {
        ServedApp.mainActivity(service)
        val player = Robolectric.buildActivity(PlayerActivity::class.java).setup().get()
        ServedApp.idle()
        val sleep = player.findViewById<View>(R.id.p4p_audio_sleepButton)
        sleep.performClick()
        ServedApp.idle()
        val sheet = player.supportFragmentManager.findFragmentByTag("playerSleepDialog") as PlayerSleepFragment
        sheet.requireView().findViewById<View>(R.id.audio_sleep_15min).performClick()
        ServedApp.idle()
        assertTrue(sleep.isActivated)
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        val alarm = alarms.peekNextScheduledAlarm()!!
        // adding 30000 ms before the integer division by 60000 rounds to the nearest minute, so an
        // alarm about 15 minutes ahead gives 15 even after a few elapsed milliseconds.
        assertEquals(15L, (alarm.triggerAtMs - System.currentTimeMillis() + 30000) / 60000)

        // the alarm goes off to the app's receiver, which asks the service to pause
        play("502")
        alarms.fireAlarm(alarm)
        ServedApp.idle()
        // the pause intent that the receiver started is taken as the latest started service and
        // delivered with start id 3.
        service.onStartCommand(generateSequence { shadowOf(app).nextStartedService }.last(), 0, 3)
        ServedApp.idle()
        assertEquals(PlaybackStateCompat.STATE_PAUSED, controller.playbackState.state)
        // the sleep button is deactivated once the timer has run out.
        assertFalse(sleep.isActivated)
    }
}
