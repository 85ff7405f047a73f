/*
 * Checks the hello popup: it appears after a start's loading, loads its page from a local content
 * server, and stays away once closed. A second check writes an in-app message into the file store
 * and expects its own popup on the next start. The content server runs on a free port, and its
 * address reaches the app through the app.baseUrl system property before any start. A media
 * browser service built by Robolectric answers the activity's bind and is destroyed after the
 * test. restart reruns initialisation and returns the popup found by tag, or null when none is
 * shown.
 */
package com.obnomex.app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.media.MediaBrowserServiceCompat;

import com.obnomex.app.MainActivity;
import com.obnomex.app.engine.audio.ZeitMediaBrowserService;
import com.obnomex.p4p.core.App;

import de.zeit.print.android.R;

import com.obnomex.util.FileCrypto;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import server.ContentServer;

/**
 * The platform's hello message pops up once, on a start with a screen to show it on, with the message's page; an
 * in-app message the migration kept shows in its own layout.
 */
@RunWith(RobolectricTestRunner.class)
public class HelloMessagePopupTest {
	/**
	 * Static so the After method can destroy the service this test created.
	 */
	private static ServiceController<ZeitMediaBrowserService> media;

	/** The media service keeps its player in a static: later tests start without one. */
	@After
	public void stopMedia() {
		media.destroy();
	}

	/**
	 * The server's base address, kept so the expected page URL can be built from it.
	 */
	private static String base;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the server choose a free port; the returned port completes the address.
		base = "http://127.0.0.1:" + new ContentServer().start(0);
		System.setProperty("app.baseUrl", base);
	}

	/** Runs the start's loading again and waits for its end. */
	private static DialogFragment restart(FragmentManager fm, String tag) throws InterruptedException {
		// The state is compared by identity, so the loop stops only once initialisation has
		// produced a new state that is ready, not on the old ready one.
		Object before = App.get().getAppState();
		App.get().getInitPolicy().startInit();
		// Polls for up to 15 seconds, draining the main looper every 20 ms. On timeout it falls
		// through without failing, and the caller's assertion on the returned popup decides.
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (App.get().getAppState() != before && App.get().getAppState().isReady())
				break;
		}
		// Ten more rounds, about 200 ms, let a popup shown after readiness be committed before the
		// lookup by tag.
		for (int i = 0; i < 10; i++, Thread.sleep(20))
			shadowOf(Looper.getMainLooper()).idle();
		return (DialogFragment) fm.findFragmentByTag(tag);
	}

	@Test
	public void helloMessageShowsOnceWithItsPage() throws Exception {
		Context app = App.get();
		// boarding_done is written to the app's default preferences file, and committed
		// synchronously, before the activity starts, so the start already reads it.
		app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit().putBoolean("boarding_done", true).commit();
		// The binder of a service built here is registered for the media browser component, so the
		// activity's bind connects to this instance.
		shadowOf(App.get()).setComponentNameAndServiceForBindService(new ComponentName(app, ZeitMediaBrowserService.class),
				(media = Robolectric.buildService(ZeitMediaBrowserService.class).create()).get().onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		FragmentManager fm = activity.getSupportFragmentManager();

		// The first rerun of the loading is the one that must show the popup.
		DialogFragment hello = restart(fm, "helloPopup");
		assertNotNull(hello);
		WebView page = hello.requireView().findViewById(R.id.message_webview);
		// The popup's WebView loads the message's page from the local server.
		assertEquals(base + "/pages/faq.html", shadowOf(page).getLastLoadedUrl());
		hello.requireView().findViewById(R.id.close_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Closing removes the popup, and a further start does not show it again: it appears only
		// once.
		assertNull(fm.findFragmentByTag("helloPopup"));
		assertNull(restart(fm, "helloPopup"));

		// an in-app message the migration kept from the legacy app shows in its own popup on the next start
		try (OutputStream out = FileCrypto.openOutputStream(new File(App.get().getDownloadStorage().getFilesDir(), "imm"),
				App.get().getConfig().getFileKey())) {
			// The message list is written encrypted with the config's file key into the file imm
			// in the download storage's files directory, and the next restart picks it up.
			out.write("[{\"id\":\"legacy-1\",\"title\":\"Neu\",\"text\":\"Hallo\"}]".getBytes(StandardCharsets.UTF_8));
		}
		DialogFragment inapp = restart(fm, "inappPopup");
		// The popup's layout comes in its arguments under dialogLayoutResId, so the in-app message
		// has a layout of its own.
		assertEquals(R.layout.inapp_message_dialog, inapp.requireArguments().getInt("dialogLayoutResId"));
		assertTrue(inapp.requireDialog().isShowing());
	}
}
