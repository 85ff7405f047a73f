/*
 * Seeds a last-read article of issue 2501 in the AppWideData preferences and starts MainActivity
 * with a real media service bound. It waits for the app state and the popup in pop_up_container,
 * then taps the popup and expects the buy sheet for 2501. It manages its own server and media
 * service rather than using Screens, so it sets app.baseUrl and destroys the service itself.
 */
package com.obnomex.app.popup.continuereading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import server.ContentServer;

/** The Today tab offers the article read last; tapping it without access to its issue leads to the buy sheet. */
@RunWith(RobolectricTestRunner.class)
public class ContinueReadingPopupTest {
	private static ServiceController<ZeitMediaBrowserService> media;

	/** The media service keeps its player in a static: later tests start without one. */
	@After
	public void stopMedia() {
		media.destroy();
	}

	@BeforeClass
	public static void startServer() throws Exception {
		// Starts a fresh server for this class; Screens instead reuses one per JVM.
		System.setProperty("app.baseUrl", "http://127.0.0.1:" + new ContentServer().start(0));
	}

	@Test
	public void lastReadArticleIsOfferedAndOpensItsIssueOrTheBuySheet() throws Exception {
		Context app = App.get();
		// Marks onboarding as done so that the Today tab and its popup show on the first start.
		app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit().putBoolean("boarding_done", true).commit();
		// The popup reads the article JSON under spLastReadArticle together with the last-read
		// issue id and place; commit stores them before the activity is built.
		app.getSharedPreferences("AppWideData", Context.MODE_PRIVATE).edit()
				.putString("spLastReadArticle", new JSONObject().put("articleId", "a2501-1").put("title", "Container im Nebel")
						.put("ressortName", "Wirtschaft").put("issueId", 2501).toString())
				.putInt("spLastReadIssueId", 2501).putInt("spLastReadArticlePlace", 0).commit();
		shadowOf(App.get()).setComponentNameAndServiceForBindService(new ComponentName(app, ZeitMediaBrowserService.class),
				(media = Robolectric.buildService(ZeitMediaBrowserService.class).create()).get().onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Fragment popup = null;
		// Polls for up to 15 s in 20 ms steps, looking for the popup only once the app state is
		// ready. On timeout popup stays null and the instanceof check fails.
		for (long end = System.currentTimeMillis() + 15000; popup == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			AppConfig state = App.get().getAppState();
			if (state != null && state.isReady())
				popup = activity.getSupportFragmentManager().findFragmentById(R.id.pop_up_container);
		}
		assertTrue(popup instanceof ContinueReadingFragment);
		// The title shown is the one seeded in the JSON.
		assertEquals("Container im Nebel", ((TextView) popup.requireView().findViewById(R.id.article_title)).getText().toString());

		// No login happens here, so the reader has no access to 2501 and the tap leads to the buy
		// sheet instead of the issue.
		popup.requireView().findViewById(R.id.content_container).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		NavController nav = Navigation.findNavController(activity, R.id.nav_host_fragment);
		assertEquals(R.id.navigation_buy, nav.getCurrentDestination().getId());
		// The buy sheet receives the issue as its "issueId" argument.
		assertEquals(2501, nav.getCurrentBackStackEntry().getArguments().getInt("issueId"));
	}
}
