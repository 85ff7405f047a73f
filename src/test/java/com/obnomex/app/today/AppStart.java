/*
 * Provides shared start-up steps for the today tests. server() runs once per class, before any app
 * exists. mainActivity() then marks the tutorial as done, wires the media service binding and
 * builds the activity. idle and await pump the main looper while background work finishes. The
 * class offers only static methods and cannot be instantiated.
 */
package com.obnomex.app.today;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.media.MediaBrowserServiceCompat;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.obnomex.app.MainActivity;
import com.obnomex.app.engine.audio.ZeitMediaBrowserService;
import com.obnomex.p4p.core.App;

import de.zeit.print.android.R;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import server.ContentServer;

/** The app as a user meets it after the tutorial: content stand-in, BaseApp, MainActivity bound to its media service. */
public final class AppStart {
	private AppStart() {
	}

	/** Starts the content stand-in on a free port; call before the app is created (@BeforeClass). */
	public static void server() throws Exception {
		System.setProperty("app.baseUrl", "http://127.0.0.1:" + new ContentServer().start(0));
	}

	public static MainActivity mainActivity() {
		Context app = App.get();
		// Setting boarding_done in the default shared preferences file skips the tutorial. commit
		// writes it at once, before the activity reads it.
		app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE)
				.edit().putBoolean("boarding_done", true).commit();
		// Robolectric does not start a service on bind. Registering this created service's binder
		// under its component name lets the activity's bindService connect to a real service.
		shadowOf(App.get()).setComponentNameAndServiceForBindService(new ComponentName(app, ZeitMediaBrowserService.class),
				Robolectric.buildService(ZeitMediaBrowserService.class).create().get()
						.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	public static NavController nav(MainActivity activity) {
		return Navigation.findNavController(activity, R.id.nav_host_fragment);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds (background work may take a while). */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		// Checks every 20 ms for up to 20 seconds; the final assertTrue fails the caller when time
		// runs out.
		for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(20))
			idle();
		assertTrue(condition.getAsBoolean());
	}
}
