package com.obnomex.app.htmlreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.media.MediaBrowserServiceCompat;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import app.download.zip.DownloadManager;
import app.purchase.Issue;

import com.obnomex.app.MainActivity;
import com.obnomex.app.engine.audio.ZeitMediaBrowserService;
import com.obnomex.app.htmlreader.articles.RessortFragment;
import com.obnomex.p4p.core.App;
import com.obnomex.p4p.core.AppConfig;

import de.zeit.print.android.R;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ContentServer;

/** A downloaded HTML issue opens, as the archive opens it, into its reader: ressorts, articles, close. */
@RunWith(RobolectricTestRunner.class)
public class HtmlReaderTest {
	private static ContentServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new ContentServer();
		System.setProperty("app.baseUrl", "http://127.0.0.1:" + server.start(0));
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	static void idle(int millis) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20))
			shadowOf(Looper.getMainLooper()).idle();
	}

	static void await(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(20))
			shadowOf(Looper.getMainLooper()).idle();
		assertTrue(condition.getAsBoolean());
	}

	/** The app started, the free issue 2401 downloaded from the platform and opened as the archive opens it. */
	static MainActivity openIssue() throws Exception {
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			AppConfig state = App.get().getAppState();
			if (state != null && state.isReady())
				break;
		}
		// a returning reader: the tutorial was seen
		App.get().getSharedPreferences(App.get().getPackageName() + "_preferences", 0).edit().putBoolean("boarding_done", true).commit();
		shadowOf(App.get()).setComponentNameAndServiceForBindService(new ComponentName(App.get(), ZeitMediaBrowserService.class),
				Robolectric.buildService(ZeitMediaBrowserService.class).create().get().onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Issue issue = App.get().getContentStore().getIssue(2401);
		assertTrue(App.get().getIssueOpener().downloadIssue(issue));
		CountDownLatch done = new CountDownLatch(1);
		DownloadManager.getExecutor().execute(done::countDown);
		assertTrue(done.await(10, TimeUnit.SECONDS));
		idle(200);
		assertTrue(issue.isDownloaded());
		App.get().getIssueOpener().openIssueDefault(issue, activity);
		idle(500);
		return activity;
	}

	static Fragment shown(MainActivity activity) {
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
		assertEquals("Politik", reader.pagerAdapter.getPageTitle(reader.binding.htmlContent.getCurrentItem()));
		RessortFragment ressort = (RessortFragment) reader.getChildFragmentManager().getFragments().get(0);
		RecyclerView list = (RecyclerView) ressort.getView();
		assertEquals(3, list.getAdapter().getItemCount());

		// a swipe selects the next ressort; its pages come page by page until the bar has run out
		reader.binding.htmlContent.setCurrentItem(reader.binding.htmlContent.getCurrentItem() + 1);
		await(() -> reader.binding.ppdProgressBar.getScaleX() == 0f);
		assertEquals("Kultur", reader.getViewModel().getSelectedRessort().getValue().getTitle());
		assertEquals(HtmlReaderViewModel.ToastState.Downloaded, reader.getViewModel().getToastState().getValue());

		reader.binding.closeButton.performClick();
		idle(100);
		assertEquals(R.id.navigation_today, nav.getCurrentDestination().getId());
	}
}
