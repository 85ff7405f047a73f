/*
 * Runs the whole app against a local ContentServer. The class setup points app.baseUrl at it
 * before the app starts loading. The test then binds the media service MainActivity needs, builds
 * the activity and polls up to 15 seconds for a ready app state. Finally it hands links straight
 * to a LinkWebViewClient and checks navigation, started activities and the shown dialog, idling
 * the main looper after each link so that posted work runs.
 */
package app.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.media.MediaBrowserServiceCompat;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.obnomex.app.MainActivity;
import com.obnomex.app.engine.audio.ZeitMediaBrowserService;
import com.obnomex.p4p.core.App;
import com.obnomex.p4p.core.AppConfig;

import de.zeit.print.android.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import server.ContentServer;

/** Links in web pages: a buy link opens the buy sheet for its group's issue, mailto the mail app (or says there is none). */
@RunWith(RobolectricTestRunner.class)
public class LinkWebViewClientTest {
	private static ServiceController<ZeitMediaBrowserService> media;

	/** The media service keeps its player in a static: later tests start without one. */
	@After
	public void stopMedia() {
		media.destroy();
	}

	@BeforeClass
	public static void startServer() throws Exception {
		// start(0) lets the server take a free port; the property must be set before the app reads
		// its base URL.
		System.setProperty("app.baseUrl", "http://127.0.0.1:" + new ContentServer().start(0));
	}

	@Test
	public void buyLinkOpensTheBuySheetAndMailtoTheMailApp() throws Exception {
		Context app = App.get();
		// Written with commit, not apply, so the value is on disk before the activity below is
		// built.
		app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit().putBoolean("boarding_done", true).commit();
		// Robolectric does not start services on bind. This hands back the created media service's
		// binder whenever the app binds that component.
		shadowOf(App.get()).setComponentNameAndServiceForBindService(new ComponentName(app, ZeitMediaBrowserService.class),
				(media = Robolectric.buildService(ZeitMediaBrowserService.class).create()).get().onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Each pass idles the main looper to deliver posted start-up work, then sleeps 20 ms so
		// loading threads can progress. The loop also ends on timeout, leaving the later
		// assertions to fail.
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			AppConfig state = App.get().getAppState();
			if (state != null && state.isReady())
				break;
		}
		WebView web = new WebView(activity);
		LinkWebViewClient client = new LinkWebViewClient();

		// a subscription's link: the buy sheet for the group's latest issue
		assertTrue(client.shouldOverrideUrlLoading(web, "obnomex://engine/buy/1/abo.monthly"));
		// Navigation after the link is posted to the main looper, so it is idled before the
		// destination is read.
		shadowOf(Looper.getMainLooper()).idle();
		NavController nav = Navigation.findNavController(activity, R.id.nav_host_fragment);
		assertEquals(R.id.navigation_buy, nav.getCurrentDestination().getId());
		assertEquals(2502, nav.getCurrentBackStackEntry().getArguments().getInt("issueId"));

		assertTrue(client.shouldOverrideUrlLoading(web, "mailto:leserservice@example.org"));
		// getNextStartedActivity consumes the recorded intent, so later checks only see activities
		// started after this point.
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:leserservice@example.org", mail.getDataString());

		// no mail app: the WebView keeps the link and a dialog says so
		shadowOf(App.get()).checkActivities(true);
		assertFalse(client.shouldOverrideUrlLoading(web, "mailto:leserservice@example.org"));
		// The dialog is shown through the main looper, so it is idled before the latest dialog is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.noEmailAppFound), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
	}
}
