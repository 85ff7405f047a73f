/*
 * Waits for the real app start against a local ContentServer, then checks that the app state is
 * ready, the content store has groups and the zeitAudio data source has a result.
 */
package com.obnomex.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obnomex.p4p.core.App;
import com.obnomex.p4p.core.AppConfig;

import lib.p4p.core.policies.startup.BaseInitializer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ContentServer;

/** BaseApp's start loads the app data and the content store from the platform, through AppInitializer. */
@RunWith(RobolectricTestRunner.class)
public class AppDataStartTest {
	@BeforeClass
	public static void startServer() throws Exception {
		// The base URL is set before the app loads anything, so the start fetches from this
		// server.
		System.setProperty("app.baseUrl", "http://127.0.0.1:" + new ContentServer().start(0));
	}

	@Test
	public void appDataAndContentArriveFromThePlatform() throws Exception {
		AppConfig state = null;
		// Idles the main looper to deliver posted results and sleeps 20 ms so loading threads can
		// progress, for at most 15 seconds.
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			state = App.get().getAppState();
			/* an earlier test's start-up threads may still report to the shared App: wait for this start's own feed */
			if (state != null && state.isReady() && ((BaseInitializer) App.get().getInitPolicy()).getFeedResult("zeitAudio") != null)
				break;
		}
		// The loop also ends on timeout, so readiness is asserted again here.
		assertTrue(state != null && state.isReady());
		assertTrue(App.get().getContentStore().getGroups().size() > 0);
		assertNotNull(((BaseInitializer) App.get().getInitPolicy()).getFeedResult("zeitAudio"));
	}
}
