/*
 * Checks the in-app browser in two forms: as a full screen reached from the settings menu, and as
 * a dialog reached from the buy sheet's trial link. It checks the header text, the page loaded
 * from a local content server, the answer to host-not-found errors and where closing returns. It
 * reuses HtmlReaderTest's startApp, idle, shown and stopMediaService, so the app starts the same
 * way and its media service is destroyed after each test. hostNotFound feeds a lookup error
 * straight to the WebView's client, the way a failed load reports it.
 */
package com.obnomex.app.inappbrowser;

import static com.obnomex.app.htmlreader.HtmlReaderTest.idle;
import static com.obnomex.app.htmlreader.HtmlReaderTest.shown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.obnomex.app.MainActivity;
import com.obnomex.app.htmlreader.HtmlReaderTest;
import com.obnomex.p4p.core.App;

import de.zeit.print.android.R;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ContentServer;

/** The in-app browser opens the platform's pages under their header, as a screen from the menu and as a dialog from the buy sheet. */
@RunWith(RobolectricTestRunner.class)
public class InAppBrowserTest {
	/**
	 * The server's base address, used to build the expected page URLs.
	 */
	private static String base;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the server choose a free port; the app reads the address from app.baseUrl.
		base = "http://127.0.0.1:" + new ContentServer().start(0);
		System.setProperty("app.baseUrl", base);
	}

	@After
	public void stopService() {
		// startApp binds the media service held in HtmlReaderTest, so that class's stop runs after
		// each test here.
		HtmlReaderTest.stopMediaService();
	}

	@Test
	public void menuLinkOpensTheBrowserScreenAndCloses() throws Exception {
		MainActivity activity = HtmlReaderTest.startApp();
		NavController nav = Navigation.findNavController(activity, R.id.nav_host_fragment);
		((BottomNavigationView) activity.findViewById(R.id.bottom_nav_view)).setSelectedItemId(R.id.navigation_settings);
		idle(200);
		shown(activity).getView().findViewById(R.id.menu_button_help_question).performClick();
		idle(200);

		assertEquals(R.id.navigation_in_app_browser, nav.getCurrentDestination().getId());
		Fragment browser = shown(activity);
		// The screen shows the FAQ header and loads the FAQ page from the local server.
		assertEquals(App.get().getString(R.string.in_app_browser_faq_header), ((TextView) browser.getView().findViewById(R.id.in_app_browser_header)).getText().toString());
		assertEquals(base + "/pages/faq.html", shadowOf((WebView) browser.getView().findViewById(R.id.web_view)).getLastLoadedUrl());
		// a part of the page whose host is not found leaves the page as it is
		hostNotFound(browser.getView().findViewById(R.id.web_view), base + "/img/missing.png", false);
		// An error for an image, which is not the main frame, leaves the last loaded URL at the
		// FAQ page.
		assertEquals(base + "/pages/faq.html", shadowOf((WebView) browser.getView().findViewById(R.id.web_view)).getLastLoadedUrl());

		browser.getView().findViewById(R.id.close_button).performClick();
		idle(200);
		// Closing the screen returns to the settings menu it came from.
		assertEquals(R.id.navigation_settings, nav.getCurrentDestination().getId());
	}

	@Test
	public void trialLinkOfTheBuySheetOpensTheBrowserDialog() throws Exception {
		MainActivity activity = HtmlReaderTest.startApp();
		NavController nav = Navigation.findNavController(activity, R.id.nav_host_fragment);
		// Without purchase or login, opening 2501 shows the buy sheet, as BuyFragmentTest also
		// finds.
		App.get().getIssueOpener().openIssue(App.get().getContentStore().getIssue(2501), activity);
		idle(300);
		assertEquals(R.id.navigation_buy, nav.getCurrentDestination().getId());
		// The newest fragment of the nav host, last in its child list, is the buy sheet.
		List<Fragment> shown = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getChildFragmentManager().getFragments();
		shown.get(shown.size() - 1).getView().findViewById(R.id.buy_test_abo_button).performClick();
		idle(300);

		assertEquals(R.id.navigation_in_app_browser_dialog, nav.getCurrentDestination().getId());
		shown = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getChildFragmentManager().getFragments();
		// After the trial link the newest fragment is the browser dialog.
		Fragment dialog = shown.get(shown.size() - 1);
		assertEquals(App.get().getString(R.string.in_app_browser_test_abo_header), ((TextView) dialog.getView().findViewById(R.id.in_app_browser_header)).getText().toString());
		// The dialog shows the trial header and loads the trial page from the local server.
		assertEquals(base + "/pages/trial.html", shadowOf((WebView) dialog.getView().findViewById(R.id.web_view)).getLastLoadedUrl());

		dialog.getView().findViewById(R.id.close_button).performClick();
		idle(200);
		// Closing the dialog returns to the buy sheet beneath it.
		assertEquals(R.id.navigation_buy, nav.getCurrentDestination().getId());
	}

	@Test
	public void failedImageLookupKeepsTheDialogsPage() throws Exception {
		MainActivity activity = HtmlReaderTest.startApp();
		App.get().getIssueOpener().openIssue(App.get().getContentStore().getIssue(2501), activity);
		idle(300);
		List<Fragment> shown = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getChildFragmentManager().getFragments();
		shown.get(shown.size() - 1).getView().findViewById(R.id.buy_test_abo_button).performClick();
		idle(300);
		shown = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getChildFragmentManager().getFragments();
		WebView web = shown.get(shown.size() - 1).getView().findViewById(R.id.web_view);

		// A failed image lookup keeps the page. The same error for the main frame replaces it with
		// about:blank.
		hostNotFound(web, base + "/img/missing.png", false);
		assertEquals(base + "/pages/trial.html", shadowOf(web).getLastLoadedUrl());
		hostNotFound(web, base + "/pages/trial.html", true);
		assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
	}

	/** The WebView's report that the host of url was not found, for the page itself or for one of its parts. */
	private static void hostNotFound(WebView web, String url, boolean mainFrame) {
		// The main-frame flag comes from the caller; the request is a GET without a gesture.
		WebResourceRequest request = new WebResourceRequest() {
			public Uri getUrl() { return Uri.parse(url); }
			public boolean isForMainFrame() { return mainFrame; }
			public boolean isRedirect() { return false; }
			public boolean hasGesture() { return false; }
			public String getMethod() { return "GET"; }
			public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
		};
		// The error goes through the client the WebView holds, with code ERROR_HOST_LOOKUP.
		shadowOf(web).getWebViewClient().onReceivedError(web, request, new WebResourceError() {
			public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
			public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
		});
	}
}
