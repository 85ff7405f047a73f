/*
 * End-to-end tests of the HTML issue reader against a local content server. They start the app,
 * download a free issue and open it, then check the ressort pager, the article list, the article
 * reader's links and bookmarks, and the text size sheet. Every test starts from startApp, which
 * binds a media browser service built by Robolectric and waits for the app state to be ready. The
 * After method destroys that service. The static helpers are shared, and InAppBrowserTest uses
 * startApp, idle, shown and stopMediaService. Waits poll by draining the main looper every 20 ms
 * while work on other threads goes on.
 */
package com.obnomex.app.htmlreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.media.MediaBrowserServiceCompat;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.download.zip.DownloadManager;
import app.purchase.Issue;

import com.obnomex.app.MainActivity;
import com.obnomex.app.abo.BookmarksViewModel2;
import com.obnomex.app.abo.model.AboLoginTask;
import com.obnomex.app.audio.player.PlayerActivity;
import com.obnomex.app.engine.audio.ZeitMediaBrowserService;
import com.obnomex.app.htmlreader.articlereader.HtmlArticleReaderFragment;
import com.obnomex.app.htmlreader.textsize.TextSizeFragment;
import com.obnomex.app.prefs.AppPreferences;
import com.obnomex.app.htmlreader.articles.RessortFragment;
import com.obnomex.p4p.core.App;
import com.obnomex.p4p.core.AppConfig;

import de.zeit.print.android.R;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import server.ContentServer;

/** A downloaded HTML issue opens, as the archive opens it, into its reader: ressorts, articles, close. */
@RunWith(RobolectricTestRunner.class)
public class HtmlReaderTest {
	/**
	 * Static so stopMediaService can reach it from another test class; null while no service is
	 * bound.
	 */
	private static ServiceController<ZeitMediaBrowserService> service;

	@BeforeClass
	public static void startServer() throws Exception {
		// The server starts on a free port once per class; the app reads its address from
		// app.baseUrl.
		System.setProperty("app.baseUrl", "http://127.0.0.1:" + new ContentServer().start(0));
	}

	/** The media service ends with the test, so no player outlives it. */
	@After
	public void stopService() {
		stopMediaService();
	}

	public static void stopMediaService() {
		// The null check lets a second call, or a call after a test that never started the app, do
		// nothing; resetting to null keeps that so.
		if (service != null)
			service.destroy();
		service = null;
	}

	/**
	 * Drains the main looper every 20 ms for the whole given time, without any exit condition,
	 * giving background work time to post its results.
	 */
	public static void idle(int millis) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20))
			shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Polls up to 10 seconds until the condition holds. The final assert fails the test if it
	 * never did, so callers need no check of their own.
	 */
	static void await(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(20))
			shadowOf(Looper.getMainLooper()).idle();
		assertTrue(condition.getAsBoolean());
	}

	/** The app started from the platform, as a returning reader starts it. */
	public static MainActivity startApp() throws InterruptedException {
		// the tutorial was seen
		App.get().getSharedPreferences(App.get().getPackageName() + "_preferences", 0).edit().putBoolean("boarding_done", true).commit();
		// The service's binder is registered for the media browser component, so the activity's
		// bind reaches this instance; the controller is kept for destruction.
		shadowOf(App.get()).setComponentNameAndServiceForBindService(new ComponentName(App.get(), ZeitMediaBrowserService.class),
				(service = Robolectric.buildService(ZeitMediaBrowserService.class).create()).get().onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Up to 15 seconds for the app state to exist and be ready; a null state means loading has
		// not produced one yet. On timeout it returns anyway and later assertions fail.
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			AppConfig state = App.get().getAppState();
			if (state != null && state.isReady())
				break;
		}
		// A further 200 ms lets work queued after readiness finish.
		idle(200);
		return activity;
	}

	/** The app started, the free issue 2401 downloaded from the platform and opened as the archive opens it. */
	static MainActivity openIssue() throws Exception {
		MainActivity activity = startApp();
		Issue issue = App.get().getContentStore().getIssue(2401);
		// The test requires downloadIssue to return true for the free issue 2401.
		assertTrue(App.get().getIssueOpener().downloadIssue(issue));
		CountDownLatch done = new CountDownLatch(1);
		// The latch counts down when the download executor reaches this task; waiting up to 10
		// seconds lets the work queued on the executor proceed, and isDownloaded then confirms the
		// outcome.
		DownloadManager.getExecutor().execute(done::countDown);
		assertTrue(done.await(10, TimeUnit.SECONDS));
		idle(200);
		assertTrue(issue.isDownloaded());
		// openIssueDefault is the path the archive takes; 500 ms of idling lets the reader's
		// navigation settle.
		App.get().getIssueOpener().openIssueDefault(issue, activity);
		idle(500);
		return activity;
	}

	public static Fragment shown(MainActivity activity) {
		// The nav host's primary navigation fragment is the screen on display; callers cast it to
		// the type they expect.
		return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getChildFragmentManager().getPrimaryNavigationFragment();
	}

	@Test
	public void issueShowsItsRessortsAndArticlesAndCloses() throws Exception {
		MainActivity activity = openIssue();
		NavController nav = Navigation.findNavController(activity, R.id.nav_host_fragment);
		assertEquals(R.id.navigation_html_reader, nav.getCurrentDestination().getId());
		HtmlReaderFragment reader = (HtmlReaderFragment) shown(activity);

		// the pager shows the issue's ressorts with their titles, the current one lists its articles
		assertEquals(2, reader.pagerAdapter.getCount());
		// Issue 2401 has two ressorts, Politik first, and its first ressort holds three rows.
		assertEquals("Politik", reader.pagerAdapter.getPageTitle(reader.binding.htmlContent.getCurrentItem()));
		RessortFragment ressort = (RessortFragment) reader.getChildFragmentManager().getFragments().get(0);
		RecyclerView list = (RecyclerView) ressort.getView();
		assertEquals(3, list.getAdapter().getItemCount());

		// a swipe selects the next ressort; its pages come page by page until the bar has run out
		reader.binding.htmlContent.setCurrentItem(reader.binding.htmlContent.getCurrentItem() + 1);
		// The progress bar's horizontal scale reaching 0 marks the end of the page-by-page
		// loading, after which the selected ressort and toast state are final.
		await(() -> reader.binding.ppdProgressBar.getScaleX() == 0f);
		assertEquals("Kultur", reader.getViewModel().getSelectedRessort().getValue().getTitle());
		assertEquals(HtmlReaderViewModel.ToastState.Downloaded, reader.getViewModel().getToastState().getValue());

		// Closing the reader returns to the today screen.
		reader.binding.closeButton.performClick();
		idle(100);
		assertEquals(R.id.navigation_today, nav.getCurrentDestination().getId());
	}

	/** Closed and a second issue opened in the same session: its pages list its own articles. */
	@Test
	public void secondIssueOpenedListsItsOwnArticles() throws Exception {
		MainActivity activity = openIssue();
		((HtmlReaderFragment) shown(activity)).binding.closeButton.performClick();
		idle(100);
		// a subscriber's login: 2501, not on the device, opened; the reader fetches it (as for a search hit)
		App.get().getDocAccessService().addExternalAbo(new AboLoginTask("leser@example.org", "lesen123"));
		// Access to 2501 comes from the login added above and arrives asynchronously, so hasAccess
		// is awaited before opening.
		Issue issue = App.get().getContentStore().getIssue(2501);
		await(issue::hasAccess);
		App.get().getIssueOpener().openIssueDefault(issue, activity);
		// Issue 2501 is not on the device, so opening it starts its download; the reader appears
		// once isDownloaded holds.
		await(issue::isDownloaded);
		HtmlReaderFragment reader = (HtmlReaderFragment) shown(activity);
		// Three things are awaited: Wirtschaft selected, a ressort fragment attached, and row 1 of
		// its list bound, since openFirstArticle taps that row.
		await(() -> "Wirtschaft".equals(reader.pagerAdapter.getPageTitle(reader.binding.htmlContent.getCurrentItem()))
				&& !reader.getChildFragmentManager().getFragments().isEmpty()
				&& ((RecyclerView) reader.getChildFragmentManager().getFragments().get(0).getView()).findViewHolderForAdapterPosition(1) != null);
		openFirstArticle(activity);
		// a2501-1 shows that the list belongs to 2501, not to the issue opened before in the same
		// session.
		assertEquals("a2501-1", Navigation.findNavController(activity, R.id.nav_host_fragment)
				.getBackStackEntry(R.id.navigation_html_article_reader).getArguments().getString("articleId"));
	}

	/** The reader's first article row tapped. */
	static HtmlArticleReaderFragment openFirstArticle(MainActivity activity) throws InterruptedException {
		HtmlReaderFragment reader = (HtmlReaderFragment) shown(activity);
		RecyclerView list = (RecyclerView) reader.getChildFragmentManager().getFragments().get(0).getView();
		// Row 1 is tapped, not row 0, because an initial ressort puts its header in row 0, as
		// HtmlRessortTest checks.
		list.findViewHolderForAdapterPosition(1).itemView.performClick();
		idle(300);
		// A tap navigates to the article reader, which is then the shown fragment.
		assertEquals(R.id.navigation_html_article_reader, Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId());
		return (HtmlArticleReaderFragment) shown(activity);
	}

	/** The article reader as a row tap opens it: the page and ressort, bookmark, its links, a swipe. */
	@Test
	public void articleOpensFromItsRowAndFollowsItsLinks() throws Exception {
		MainActivity activity = openIssue();
		HtmlArticleReaderFragment article = openFirstArticle(activity);
		ViewPager2 pager = article.binding.pager;
		// The pager holds four article pages and starts on the tapped article at index 0.
		assertEquals(4, pager.getAdapter().getItemCount());
		assertEquals(0, pager.getCurrentItem());

		article.binding.bookmarkButton.performClick();
		assertTrue(article.binding.bookmarkButton.isActivated());
		// A fresh BookmarksViewModel2 finds the bookmark under issue 2401, 1 and the article id,
		// so it is kept outside the fragment.
		assertTrue(new BookmarksViewModel2().hasBookmark(2401, 1, "a2401-1"));

		// the page's links: its audio plays in the player, mail goes to a mail app, the web to a browser
		WebView page = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.article_webview);
		// The links go straight to the page's WebViewClient. Each true result means the app
		// handled the link itself, and the next started activity shows where it went.
		WebViewClient client = shadowOf(page).getWebViewClient();
		assertTrue(client.shouldOverrideUrlLoading(page, link("newsapp://play-audio")));
		assertEquals(PlayerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(client.shouldOverrideUrlLoading(page, link("mailto:leser@example.org")));
		assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).getNextStartedActivity().getAction());
		assertTrue(client.shouldOverrideUrlLoading(page, link("https://example.org/")));
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
		// a link to another article of the issue turns the page there
		assertTrue(client.shouldOverrideUrlLoading(page, link("file://" + App.get().getDownloadStorage()
				.createIssueDownload(App.get().getContentStore().getIssue(2401)).getDownloadDir() + "/articles/a2401-3.html")));
		// A file link into the issue's articles directory for a2401-3 turns the pager to index 2,
		// and that article is not bookmarked.
		idle(300);
		assertEquals(2, pager.getCurrentItem());
		assertFalse(article.binding.bookmarkButton.isActivated());
		// swiping back shows the first article bookmarked
		pager.setCurrentItem(0);
		// Back at index 0, the button shows the bookmark set earlier again.
		idle(300);
		assertTrue(article.binding.bookmarkButton.isActivated());
	}

	/** The text size sheet from the article's footer: a new size goes to the settings and into the page. */
	@Test
	public void textSizeSheetSetsTheArticlesSize() throws Exception {
		MainActivity activity = openIssue();
		HtmlArticleReaderFragment article = openFirstArticle(activity);
		// The footer button navigates to the sheet, which then is the last fragment of the
		// article's parent fragment manager.
		article.binding.textSizeButton.performClick();
		idle(300);
		NavController nav = Navigation.findNavController(activity, R.id.nav_host_fragment);
		assertEquals(R.id.navigation_html_reader_text_size, nav.getCurrentDestination().getId());
		List<Fragment> shown = article.getParentFragmentManager().getFragments();
		TextSizeFragment sheet = (TextSizeFragment) shown.get(shown.size() - 1);
		SeekBar bar = sheet.binding.fontSizeSeekBar;
		// With no size set before, the bar starts at 10.
		assertEquals(10, bar.getProgress());

		bar.setProgress(14);
		// The size is taken when tracking stops, so the test calls the listener's
		// onStopTrackingTouch itself after setting the progress.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		idle(100);
		assertEquals(14, new AppPreferences(App.get()).getFontSize());
		WebView page = ((RecyclerView) article.binding.pager.getChildAt(0)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.article_webview);
		// Progress 14 becomes root font size 1.4, the progress divided by 10, sent to the page
		// through a javascript: URL.
		assertEquals("javascript:window.ZAPP.setRootFontSize(1.4);", shadowOf(page).getLastLoadedUrl());

		// Closing the sheet returns to the article reader beneath it.
		sheet.binding.searchCloseButton.performClick();
		idle(100);
		assertEquals(R.id.navigation_html_article_reader, nav.getCurrentDestination().getId());
	}

	/**
	 * A minimal GET for the main frame with a user gesture; only the URL varies between calls.
	 */
	private static WebResourceRequest link(String url) {
		return new WebResourceRequest() {
			@Override public Uri getUrl() { return Uri.parse(url); }
			@Override public boolean isForMainFrame() { return true; }
			@Override public boolean isRedirect() { return false; }
			@Override public boolean hasGesture() { return true; }
			@Override public String getMethod() { return "GET"; }
			@Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
		};
	}
}
