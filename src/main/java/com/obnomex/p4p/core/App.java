/*
 * Builds the app's shared services once in onCreate and hands them out through getters for the
 * whole process, reached statically through get(). onCreate calls the abstract create methods in a
 * fixed order, so a factory can rely on the getters of everything made before it but sees null for
 * anything made after. The app state set by each start-up pass sits in a volatile field that the
 * derived getters read, giving null or false until the first pass has reported.
 */
package com.obnomex.p4p.core;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.obnomex.events.EventBus;
import com.obnomex.paylib.PurchaseManager;
import com.obnomex.p4p.policies.images.glide.GlideImagesPolicy;
import com.obnomex.p4p.policies.network.NetworkPolicy;

import java.util.Date;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

import app.bookmarks.BookmarkStore;
import app.deeplink.BuyLinkHandler;
import app.download.AppDownloadStorage;
import app.download.IssueInfoSource;
import app.edit.DialogFactory;
import app.layout.framework.core.DefaultServiceFactory;
import app.layout.framework.core.ServiceRegistry;
import app.layout.framework.policies.cleanup.IssueCleanupStrategy;
import app.layout.framework.policies.download.AutoDownloadNotificationFactory;
import app.lifecycle.AppSessionTracker;
import app.locale.LocaleProvider;
import app.migration.MigrationTask;
import app.purchase.ContentStore;
import app.purchase.UserIssuesEventHandler;
import app.purchase2.IssueOpener;
import app.userissues.UserIssuesPolicy;
import lib.p4p.core.policies.access.DocAccessService;
import lib.p4p.core.policies.startup.InitPolicy;
import lib.p4p.core.policies.userissues.AppComponent;
import notification.NotificationHub;
import p4p.user.session.id.UserSession;

/**
 * The app's engine: on start it makes the app's policies through the factories the app overrides,
 * keeps them for the rest of the app, and starts loading the app data.
 */
public abstract class App extends Application {
	/**
	 * Set at the start of onCreate; get() and getInstance() both return it and give null before
	 * that.
	 */
	private static App instance;

	private AppSettings appSettings;
	private DownloadConfig config;
	private P4PHttp http;
	private FeedCache feedCache;
	private ScheduledExecutorService scheduledExecutor;
	private NetworkPolicy networkPolicy;
	private UserSession userIdPolicy;
	private LocaleProvider localeProvider;
	private NotificationHub pushPolicy;
	private AppComponent appComponent;
	private IssueOpener issueOpener;
	private MigrationTask migrationTask;
	private IssueInfoSource issueInfoSource;
	private AutoDownloadNotificationFactory autoDownloadNotificationFactory;
	private BookmarkStore bookmarkStore;
	private IssueCleanupStrategy issueCleanupStrategy;
	private DocAccessService docAccessService;
	private UserIssuesPolicy userIssuesPolicy;
	private InitPolicy initPolicy;
	private AppSessionTracker sessionTracker;
	private AppDownloadStorage downloadStorage;
	/**
	 * Made with the object itself, so unlike the fields above they are never null, not even before
	 * onCreate.
	 */
	private final DialogFactory dialogFactory = new DialogFactory();
	private final BuyLinkHandler buyLinkHandler = new BuyLinkHandler();
	private final GlideImagesPolicy imagesPolicy = new GlideImagesPolicy();
	/**
	 * Written by setAppState and read by many getters; volatile so a state set on one thread is
	 * seen on others without locking.
	 */
	private volatile AppConfig appState;
	/**
	 * Toggled by onAppSessionStarted and onAppSessionEnded and false until the first session
	 * starts.
	 */
	private volatile boolean sessionActive;

	public static App get() {
		return instance;
	}

	public static App getInstance() {
		return instance;
	}

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void logError(String tag, String msg, Throwable t) {
		Log.e(tag, msg, t);
	}

	public abstract AppSettings createAppSettings();

	public abstract InitPolicy createInitPolicy();

	public abstract LocaleProvider createLocaleProvider();

	/** Registers the factory the engine's services come from (ServiceRegistry). */
	public abstract void initServices();

	public abstract NotificationHub createPushPolicy();

	public abstract AppComponent createAppComponent();

	public abstract IssueOpener createIssueOpener();

	public abstract MigrationTask createMigrationTask();

	public abstract IssueInfoSource createIssueInfoSource();

	public abstract AutoDownloadNotificationFactory createAutoDownloadNotificationFactory();

	public abstract BookmarkStore createBookmarkStore();

	public abstract IssueCleanupStrategy createIssueCleanupStrategy();

	public abstract DocAccessService createDocAccessService();

	@Override
	public void onCreate() {
		// Set first so that anything called below can already reach the app through get().
		instance = this;
		super.onCreate();

		// The settings come first: every later factory may read them.
		appSettings = createAppSettings();
		config = new DownloadConfig(appSettings);
		// initServices has to register the factory before ServiceRegistry.get() is asked for it on
		// the next line.
		initServices();
		DefaultServiceFactory services = ServiceRegistry.get();
		// The user agent joins id, version and OS release: id demo, version 2.1 on Android 14
		// gives "demo/2.1 (Android 14)".
		http = services.createHttp(appSettings.getApplicationId() + "/" + appSettings.getAppVersion()
				+ " (Android " + android.os.Build.VERSION.RELEASE + ")");
		feedCache = services.createFeedCache(this);
		scheduledExecutor = services.createScheduledExecutor();
		networkPolicy = new NetworkPolicy(this);

		// Each create method below runs once per onCreate, in this order, and its result is kept
		// for the getters.
		localeProvider = createLocaleProvider();
		pushPolicy = createPushPolicy();
		appComponent = createAppComponent();
		issueOpener = createIssueOpener();
		issueInfoSource = createIssueInfoSource();
		autoDownloadNotificationFactory = createAutoDownloadNotificationFactory();
		bookmarkStore = createBookmarkStore();
		issueCleanupStrategy = createIssueCleanupStrategy();
		docAccessService = createDocAccessService();
		userIssuesPolicy = new UserIssuesPolicy();
		// Registers itself on the event bus; fetches the groups' article-view templates as issues become the reader's.
		new UserIssuesEventHandler();
		migrationTask = createMigrationTask();
		initPolicy = createInitPolicy();
		sessionTracker = new AppSessionTracker();

		// The session is established and external subscriptions are loaded before startInit is
		// called.
		userIdPolicy = new UserSession();
		userIdPolicy.establish();
		docAccessService.loadExternalAbos();
		// Legacy data is moved before the new data arrives, on the worker thread.
		if (migrationTask.isMigrationPending())
			scheduledExecutor.execute(migrationTask.createMigrationRunnable());
		// startInit comes last, when every service and policy reachable through the getters is
		// set.
		initPolicy.startInit();
	}

	public AppSettings getAppSettings() {
		return appSettings;
	}

	/** Download flags and file keys. */
	public DownloadConfig getConfig() {
		return config;
	}

	public P4PHttp getHttp() {
		return http;
	}

	public FeedCache getFeedCache() {
		return feedCache;
	}

	/**
	 * The same object as getScheduledExecutor, seen as a plain Executor.
	 */
	public Executor getExecutor() {
		return scheduledExecutor;
	}

	public ScheduledExecutorService getScheduledExecutor() {
		return scheduledExecutor;
	}

	public NetworkPolicy getNetworkPolicy() {
		return networkPolicy;
	}

	public UserSession getUserIdPolicy() {
		return userIdPolicy;
	}

	/**
	 * Cloud sync (bookmarks) runs against the platform the app data names, so it is on once the app
	 * data is loaded and off (null) before.
	 */
	public AppConfig getCloudPolicy() {
		// Returns the same field as getAppState.
		return appState;
	}

	/** The billing service's client. */
	public PurchaseManager getPurchaseManager() {
		return PurchaseManager.getInstance();
	}

	public LocaleProvider getLocaleProvider() {
		return localeProvider;
	}

	/** The push receiver hands incoming messages to it. */
	public NotificationHub getPushPolicy() {
		return pushPolicy;
	}

	public AppComponent getAppComponent() {
		return appComponent;
	}

	public IssueOpener getIssueOpener() {
		return issueOpener;
	}

	public MigrationTask getMigrationTask() {
		return migrationTask;
	}

	public IssueInfoSource getIssueInfoSource() {
		return issueInfoSource;
	}

	public AutoDownloadNotificationFactory getAutoDownloadNotificationFactory() {
		return autoDownloadNotificationFactory;
	}

	public BookmarkStore getBookmarkStore() {
		return bookmarkStore;
	}

	public UserInfo getUserInfo() {
		// A new UserInfo on every call.
		return new UserInfo();
	}

	public DocAccessService getDocAccessService() {
		return docAccessService;
	}

	public UserIssuesPolicy getUserIssuesPolicy() {
		return userIssuesPolicy;
	}

	public InitPolicy getInitPolicy() {
		return initPolicy;
	}

	public DialogFactory getDialogFactory() {
		return dialogFactory;
	}

	public GlideImagesPolicy getImagesPolicy() {
		return imagesPolicy;
	}

	public BuyLinkHandler getBuyLinkHandler() {
		return buyLinkHandler;
	}

	public EventBus getEventBus() {
		return EventBus.get();
	}

	/** The storage's constructor reads the preferences and directories, so it is made on first use. */
	public synchronized AppDownloadStorage getDownloadStorage() {
		// The method is synchronized, so two threads asking first get one shared storage instead
		// of two.
		if (downloadStorage == null)
			downloadStorage = new AppDownloadStorage();
		return downloadStorage;
	}

	/** The app state of the last start-up pass, null before the first one. */
	public AppConfig getAppState() {
		return appState;
	}

	/** Set by the start-up (BaseInitializer.setInitResult) after each pass. */
	public void setAppState(AppConfig state) {
		// Replaces the whole state at once, so readers see either the old or the new state, never
		// a mix.
		appState = state;
	}

	/** The content store of the app state, null before it was loaded. */
	public ContentStore getContentStore() {
		// The field is read once into s, so a state set between the null check and the call cannot
		// change the outcome.
		AppConfig s = appState;
		return s != null ? s.getPdfPlaces() : null;
	}

	/**
	 * sessionTracker is null until onCreate reaches it, so early calls get null.
	 */
	public P4PBaseActivity getCurrentActivity() {
		return sessionTracker != null ? sessionTracker.getCurrentActivity() : null;
	}

	public boolean isSessionActive() {
		return sessionActive;
	}

	/** The session policy: the app counts as in use between its session's start and end. */
	public App getSessionPolicy() {
		// The app is its own session policy: isSessionActive and the onAppSession methods make it
		// up.
		return this;
	}

	public void onAppSessionStarted() {
		sessionActive = true;
	}

	public void onAppSessionEnded() {
		sessionActive = false;
	}

	/**
	 * Same object as getInitPolicy.
	 */
	public InitPolicy getAppPolicy() {
		return initPolicy;
	}

	/**
	 * Same object as getDocAccessService.
	 */
	public DocAccessService getPurchasePolicy() {
		return docAccessService;
	}

	/**
	 * Private preferences file named after the package plus "_preferences": package a.b gives
	 * a.b_preferences.
	 */
	public SharedPreferences getPreferences() {
		return getSharedPreferences(getPackageName() + "_preferences", Context.MODE_PRIVATE);
	}

	public boolean isTablet() {
		// The smallest screen width decides: 411 dp counts as a phone, 600 dp and more as a
		// tablet.
		return getResources().getConfiguration().smallestScreenWidthDp >= 600;
	}

	public boolean isPhone() {
		return !isTablet();
	}

	/** The platform may force the full player's alternative controls layout (app data settings). */
	public boolean isControlsPlacementForced() {
		AppConfig s = appState;
		// False without app state or without the flag in its settings; a missing settings object
		// reads as empty, not null.
		return s != null && s.getSettings().getJson().optBoolean("forceControlsPlacement", false);
	}

	/** The platform may hide the article list's images (app data settings). */
	public boolean isImageHidingEnabled() {
		AppConfig s = appState;
		// Same rule: false until an app state exists whose settings set the flag.
		return s != null && s.getSettings().getJson().optBoolean("hideArticleImages", false);
	}

	public Date getCurrentDate() {
		// The time at the moment of the call.
		return new Date();
	}
}
