/*
 * Helpers shared by the audio tests. The server starts before the class and publishes its address.
 * awaitStart then runs as each test's app is built, and an activity is built with the test's media
 * service bound. Between these steps, await polls a condition while the main looper is drained
 * between tries.
 */
package com.obnomex.app.audio

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.media.MediaBrowserServiceCompat
import com.obnomex.app.MainActivity
import com.obnomex.app.engine.audio.ZeitMediaBrowserService
import com.obnomex.p4p.core.App
import lib.p4p.core.policies.startup.BaseInitializer
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import server.ContentServer

/** The app as it starts against the content stand-in, with the audio catalog it serves. */
object ServedApp {

    /** Call from @BeforeClass: the app of each test then loads its data from a fresh stand-in. */
    fun startServer() {
        // ContentServer().start(0) returns the port it listens on, which goes into the base URL
        // stored under app.baseUrl.
        System.setProperty("app.baseUrl", "http://127.0.0.1:" + ContentServer().start(0))
    }

    /**
     * Idles the main looper until this app's start has loaded the audio catalog and told the app
     * (an earlier test's start may still set a state on the app of this one, so the feed decides).
     */
    fun awaitStart() {
        // Allows 15 s for the whole start, polling every 20 ms with the looper idled in between.
        val end = System.currentTimeMillis() + 15000
        val init = App.get().initPolicy as BaseInitializer
        // A feed result with null data means the feed is not loaded yet. The assertion after the
        // loop fails the test on a timeout.
        while (init.getFeedResult("zeitAudio")?.data == null && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(20)
        }
        assertTrue(init.getFeedResult("zeitAudio")?.data != null)
        // appState is checked only after this start's feed has arrived, so a ready state on its
        // own is not taken as proof.
        await { App.get().appState?.isReady == true }
    }

    /**
     * MainActivity, bound to the media service as the system would bind it. The test destroys the
     * service when done, which ends the player other tests must not find running.
     */
    fun mainActivity(service: ZeitMediaBrowserService): MainActivity {
        val app = App.get()
        // Registers the binder from the service's own onBind under its ComponentName, so a
        // bindService call for that component receives this binder.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, ZeitMediaBrowserService::class.java),
            service.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)))
        // setup() takes the activity through create, start and resume. The idle then runs work
        // those steps posted.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        return activity
    }

    /** Idles, also for work on background threads, until the condition holds (5 s at most). */
    fun await(condition: () -> Boolean) {
        // Allows 5 s. The condition is tested once more after a final idle, so work that completed
        // right at the deadline still counts, and the assertion then reports a timeout.
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(20)
        }
        idle()
        assertTrue(condition())
    }

    /**
     * Runs the tasks that are due on the paused main looper; it does not move the clock forward.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
