/*
 * TestApp starts the content server while the application is created. Its init policy runs a fast
 * pass that starts a full pass, and the full pass writes the server-loaded feeds to disk. The test
 * waits for the online state, stops the server and starts init again. It then expects an equal
 * state read from those disk copies, with the loaded-from-cache flag set. DocAccessServiceTest
 * uses the same TestApp and therefore the same server.
 */
package lib.p4p.core.policies.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.obnomex.p4p.core.App;
import com.obnomex.p4p.core.AppConfig;
import com.obnomex.p4p.core.AppSettings;
import com.obnomex.p4p.core.FeedResult;
import com.obnomex.p4p.core.InitResult;
import com.obnomex.p4p.core.P4PBaseActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.ContentServer;

/**
 * The start against the platform stand-in: the app data (HTTP basic auth) and its content store
 * become the app state; with the server gone the next start comes up from the disk copies.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseInitializerTest.TestApp.class)
public class BaseInitializerTest {
	/**
	 * Static so that the test method can stop the server that createAppSettings started.
	 */
	static ContentServer server;

	/**
	 * Each call makes a new server on a free port and repoints app.baseUrl at it.
	 */
	static synchronized void startServer() {
		try {
			server = new ContentServer();
			System.setProperty("app.baseUrl", "http://127.0.0.1:" + server.start(0));
		} catch (Exception e) {
			// createAppSettings declares no checked exception, so a failed start is rethrown
			// unchecked.
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void startLoadsFromServerThenFallsBackToCache() throws Exception {
		AppConfig online = awaitState(null);
		assertNotNull(online.getPdfPlaces());
		assertTrue(App.get().getContentStore().getGroups().size() > 0);
		// The first start must have got the app data from the server, not from disk.
		assertTrue(((BaseInitializer) App.get().getInitPolicy()).getFeedResult(BaseInitializer.APP_DATA_KEY).getStatus()
				== FeedResult.Status.LOADED_SERVER);

		// With the server down, the next start's requests cannot succeed, so it has only the
		// copies that the full pass wrote to disk.
		server.stop();
		App.get().getInitPolicy().startInit();
		// Passing the online state makes the wait skip it and take only the second start's state.
		AppConfig offline = awaitState(online);
		/* the full pass sets the flag after it has posted its state */
		for (long end = System.currentTimeMillis() + 15000; !((BaseInitializer) App.get().getInitPolicy()).isLoadedFromCache()
				&& System.currentTimeMillis() < end; )
			Thread.sleep(20);
		assertEquals(online.getAppIdentifier(), offline.getAppIdentifier());
		assertEquals(online.getPdfPlaces().getGroups().size(), offline.getPdfPlaces().getGroups().size());
		assertTrue(((BaseInitializer) App.get().getInitPolicy()).isLoadedFromCache());
	}

	/** Waits for a full pass's state other than the given one. */
	private static AppConfig awaitState(AppConfig previous) throws InterruptedException {
		// The bound is 15 seconds; after that, the AssertionError below fails the test.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			AppConfig s = App.get().getAppState();
			/* an earlier test's start-up threads may still report to the shared App: wait for this start's own app data */
			if (s != null && s != previous && s.isReady()
					&& ((BaseInitializer) App.get().getInitPolicy()).getFeedResult(BaseInitializer.APP_DATA_KEY) != null)
				return s;
			Thread.sleep(20);
		}
		throw new AssertionError("no app state");
	}

	public static class TestApp extends App {
		@Override
		public AppSettings createAppSettings() {
			// Starting the server first puts app.baseUrl in place before the app's configuration
			// is initialized.
			startServer();
			com.obnomex.app.AppConfig.initialize();
			final com.obnomex.app.AppConfig c = com.obnomex.app.AppConfig.get;
			return new AppSettings() {
				public String getAppVersion() { return c.APP_VERSION; }
				public String getApplicationId() { return c.APPLICATION_ID; }
				public boolean isTestEnvironment() { return true; }
				public boolean isProduction() { return false; }
				public String getUserIdModelPassword() { return c.USER_ID_MODEL_PASSWORD; }
				public String getGeneralModelPassword() { return c.GENERAL_MODEL_PASSWORD; }
				public String getAccessModelPassword() { return c.ACCESS_MODEL_PASSWORD; }
				public String getCachePassword() { return c.CACHE_PASSWORD; }
				public String getHttpUsername() { return c.HTTP_USERNAME; }
				public String getHttpPassword() { return c.HTTP_PASSWORD; }
				public String getAppDataUrlPath() { return c.P4P_APP_DATA_URL_PATH; }
				public String getAppPackage() { return "test"; }
				public String getGooglePublicKey() { return c.GOOGLE_PUBLIC_KEY; }
				public String getPlatformBaseUrl() { return c.PLATFORM_BASE_URL_PROD; }
			};
		}

		/** The pass logic of the app's AppInitializer: fast pass then full pass, server copies cached. */
		@Override
		public InitPolicy createInitPolicy() {
			return new BaseInitializer() {
				protected void onAppDataLoaded(lib.p4p.core.model.AppData d) {
					// Registers the content store source under p4pPdfPlaces, with its URL and date
					// taken from the loaded app data.
					addAndLoadDataSourceFor("p4pPdfPlaces", new app.purchase.ContentStore(), d.pdfPlacesUrl, d.pdfPlacesDate);
				}

				protected void onLoadingDataSourcesDone(lib.p4p.core.model.AppData d, List<FeedResult<FeedResult.FeedData>> data,
						List<FeedResult<FeedResult.FeedData>> dsk) {
					// Both passes set a result from the data they loaded; the fast pass then hands
					// over to the full pass without touching the caches or the cache flag.
					setInitResult(new InitResult.Builder().setAppData(d).setDataSources(data).setState(getCurrentState()).build());
					if (isFastInit()) {
						startFullInit();
						return;
					}
					// Only copies fetched from the server are written out; Runnable::run performs
					// each write on this thread rather than handing it elsewhere.
					if (mAppDataSrc.getStatus() == FeedResult.Status.LOADED_SERVER)
						mAppDataSrc.dumpOptimizedCache(Runnable::run);
					for (FeedResult<FeedResult.FeedData> r : data)
						if (r.getStatus() == FeedResult.Status.LOADED_SERVER)
							r.dumpOptimizedCache(Runnable::run);
					// A non-empty dsk sets the loaded-from-cache flag and an empty one resets it,
					// so a later online start clears a flag left by an offline one.
					if (dsk.size() > 0)
						setAppLoadedFromCacheState(null, null);
					else
						resetLoadedFromCacheState();
				}

				// The message popups do nothing in the test app.
				public void showHelloMessagePopup(Bundle a) { }

				public void showInappMessagePopup(Bundle a) { }
			};
		}

		/**
		 * The remaining factories give plain default classes, and null for push, the app
		 * component, bookmarks and cleanup.
		 */
		public app.locale.LocaleProvider createLocaleProvider() { return new app.locale.LocaleProvider(); }
		public void initServices() { app.layout.framework.core.ServiceRegistry.register(new app.layout.framework.core.DefaultServiceFactory()); }
		public notification.NotificationHub createPushPolicy() { return null; }
		public lib.p4p.core.policies.userissues.AppComponent createAppComponent() { return null; }
		public app.purchase2.IssueOpener createIssueOpener() {
			return new app.purchase2.IssueOpener() {
				// This opener opens nothing and answers false for every publication.
				public boolean openPublication(P4PBaseActivity a, app.purchase.Issue i, app.purchase.AboProduct p, Object t, Object e) { return false; }
			};
		}
		public app.migration.MigrationTask createMigrationTask() { return new app.migration.SkipMigrationTask(); }
		public app.download.IssueInfoSource createIssueInfoSource() { return new app.download.DefaultIssueInfoSource(); }
		public app.layout.framework.policies.download.AutoDownloadNotificationFactory createAutoDownloadNotificationFactory() { return new lib.p4p.core.policies.audio.BaseAudioDownloadProvider(); }
		public app.bookmarks.BookmarkStore createBookmarkStore() { return null; }
		public app.layout.framework.policies.cleanup.IssueCleanupStrategy createIssueCleanupStrategy() { return null; }
		/**
		 * A plain DocAccessService is what DocAccessServiceTest gets from App.get().
		 */
		public lib.p4p.core.policies.access.DocAccessService createDocAccessService() { return new lib.p4p.core.policies.access.DocAccessService(); }
	}
}
