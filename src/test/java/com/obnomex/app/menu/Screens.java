/*
 * Shared harness for the account-screen tests. Each test class calls platform in @BeforeClass,
 * each test calls start, and stop runs in @After. platform starts one local ContentServer per JVM
 * and sets the app.baseUrl system property. start seeds the boarding flag, binds a real
 * ZeitMediaBrowserService, launches MainActivity and waits for the app state to become ready. The
 * remaining helpers read the running activity's dialogs, navigation and top fragment for
 * assertions.
 */
package com.obnomex.app.menu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.media.MediaBrowserServiceCompat;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.obnomex.app.MainActivity;
import com.obnomex.app.engine.audio.ZeitMediaBrowserService;
import com.obnomex.p4p.core.App;
import com.obnomex.p4p.core.AppConfig;

import de.zeit.print.android.R;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import server.ContentServer;

/** The account screens as MainActivity shows them, with the content stand-in as the platform. */
public final class Screens {
	/**
	 * Static, so every test class in the same JVM reuses the server started by the first platform
	 * call.
	 */
	private static String baseUrl;
	/**
	 * The service built by the latest start; stop destroys and clears it.
	 */
	private static ServiceController<ZeitMediaBrowserService> service;

	/** Points the app at the stand-in (started once); a test class calls it before the app starts. */
	public static void platform() throws Exception {
		if (baseUrl == null)
			baseUrl = "http://127.0.0.1:" + new ContentServer().start(0);
		System.setProperty("app.baseUrl", baseUrl);
	}

	/** Starts MainActivity as a reader starts the app and waits for the app data. */
	public static MainActivity start(boolean boardingDone) throws Exception {
		// commit writes synchronously, so the boarding flag is stored before MainActivity is built
		// and reads it.
		Context context = App.get();
		context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE)
				.edit().putBoolean("boarding_done", boardingDone).commit();
		// the media service MainActivity binds to, as the system would bind it
		service = Robolectric.buildService(ZeitMediaBrowserService.class).create();
		// Registers the created service's binder so that MainActivity's bindService connects to
		// this instance under Robolectric.
		shadowOf(App.get()).setComponentNameAndServiceForBindService(new ComponentName(context, ZeitMediaBrowserService.class),
				service.get().onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
		// setup drives the activity through create, start, resume and visible.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The boolean result is ignored. If the app state is not ready within 15 s, start returns
		// anyway and later assertions fail.
		await(() -> {
			AppConfig state = App.get().getAppState();
			return state != null && state.isReady();
		});
		return activity;
	}

	/** Ends the media service, which holds the app's one player, so later tests start without one. */
	public static void stop() {
		if (service != null)
			service.destroy();
		service = null;
	}

	/** Idles the main looper until the condition holds (background work posts its results there). */
	public static boolean await(BooleanSupplier condition) throws InterruptedException {
		// Polls for up to 15000 ms: each round idles the main looper, tests the condition, then
		// sleeps 20 ms to give background threads time. It returns false on timeout, which callers
		// wrap in assertTrue.
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return true;
		}
		return false;
	}

	/** The message of the dialog on top, null when none shows one. */
	public static String dialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The latest dialog may already be dismissed, so only a showing dialog with an
		// android.R.id.message view yields text.
		TextView message = dialog != null && dialog.isShowing() ? dialog.findViewById(android.R.id.message) : null;
		return message != null ? message.getText().toString() : null;
	}

	public static NavController nav(MainActivity activity) {
		return Navigation.findNavController(activity, R.id.nav_host_fragment);
	}

	public static int destination(MainActivity activity) {
		return nav(activity).getCurrentDestination().getId();
	}

	/** The screen the nav host shows on top (a sheet or a page). */
	public static Fragment top(MainActivity activity) {
		// Fragments shown by the nav host, sheets included, are children of its primary navigation
		// fragment; the last one added is taken as on top.
		java.util.List<Fragment> shown = activity.getSupportFragmentManager().getPrimaryNavigationFragment()
				.getChildFragmentManager().getFragments();
		return shown.get(shown.size() - 1);
	}
}
