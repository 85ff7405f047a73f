/*
 * Passes run on a single-thread executor, so they never overlap and one queued during another
 * waits its turn. runPass waits only for loads added before onAppDataLoaded returns, so
 * addAndLoadDataSourceFor is called from there, on the pass's thread; the loads run on a pool of
 * three. The results, plus those that came only from cache, then go to onLoadingDataSourcesDone,
 * and the newest result per key is kept for getFeedResult. A fast pass without cached app data
 * queues a full pass.
 */
package lib.p4p.core.policies.startup;

import android.net.Uri;

import com.obnomex.events.AppEvents;
import com.obnomex.p4p.core.App;
import com.obnomex.p4p.core.AppConfig;
import com.obnomex.p4p.core.AppSettings;
import com.obnomex.p4p.core.FeedResult;
import com.obnomex.p4p.core.InitResult;
import com.obnomex.p4p.core.JsonResource;
import com.obnomex.p4p.core.P4PHttp;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import lib.p4p.core.model.AppData;

/**
 * The start-up in two passes. The fast pass reads the app data and its data sources from the disk
 * cache, so the app shows its last content at once; the full pass then asks the server and falls
 * back to the cache where the server cannot be reached. Subclasses name the data sources in
 * onAppDataLoaded and decide in onLoadingDataSourcesDone what follows a pass.
 */
public abstract class BaseInitializer implements InitPolicy {
	public static final String APP_DATA_KEY = "p4pAppData";

	/** The app this start loads for (made in its onCreate). */
	private final App app = App.get();
	protected final ExecutorService serialExecutor = Executors.newSingleThreadExecutor();
	protected final ExecutorService parallelExecutor = Executors.newFixedThreadPool(3);

	protected FeedResult<AppData> mAppDataSrc;
	protected volatile boolean mIsLoadedFromCache;

	/**
	 * Volatile because getCurrentState and isFastInit read it from other threads.
	 */
	private volatile boolean fastInit;
	private volatile boolean sessionEnded;
	/**
	 * Not synchronized, so it is touched only on the pass's thread.
	 */
	private final List<Future<FeedResult<FeedResult.FeedData>>> loading = new ArrayList<>();
	/**
	 * Synchronized because the pool threads add to it concurrently.
	 */
	private final List<FeedResult<FeedResult.FeedData>> fromCacheOnly = Collections.synchronizedList(new ArrayList<>());
	/**
	 * Guarded by its own lock; keys from earlier passes stay until overwritten.
	 */
	private final Map<String, FeedResult<?>> latest = new HashMap<>();

	protected abstract void onAppDataLoaded(AppData appData);

	protected abstract void onLoadingDataSourcesDone(AppData appData, List<FeedResult<FeedResult.FeedData>> data,
			List<FeedResult<FeedResult.FeedData>> dskResults);

	/*
	 * The mode is set when the pass runs, not when it is queued: the serial task a pass leaves
	 * (onLoadingDataSourcesDone) reads it, and a start asked for meanwhile must not change it.
	 */
	@Override
	public void startInit() {
		serialExecutor.execute(() -> {
			fastInit = true;
			runPass();
		});
	}

	public void startFullInit() {
		serialExecutor.execute(() -> {
			fastInit = false;
			runPass();
		});
	}

	public boolean isFastInit() {
		return fastInit;
	}

	public InitResult.State getCurrentState() {
		return fastInit ? InitResult.State.FAST : InitResult.State.FULL;
	}

	private void runPass() {
		AppSettings s = app.getAppSettings();
		P4PHttp http = app.getHttp();
		P4PHttp.RequestBuilder req = http.newGetRequest(Uri.parse(s.getPlatformBaseUrl() + s.getAppDataUrlPath()),
				http.getDefaultHeaders()).setBasicAuth(s.getHttpUsername(), s.getHttpPassword());
		// The previous pass's results are dropped before this one starts.
		loading.clear();
		fromCacheOnly.clear();
		mAppDataSrc = new FeedResult<>(APP_DATA_KEY, req, app.getFeedCache());
		AppData appData = new AppData();
		if (fastInit)
			mAppDataSrc.loadFromCache(appData);
		else
			mAppDataSrc.loadFromServer(appData, true);

		if (mAppDataSrc.getStatus() == FeedResult.Status.FAILED) {
			// Nothing cached yet: the first start goes to the server at once.
			if (fastInit) {
				// Only queues the full pass; it runs after this task returns.
				startFullInit();
				return;
			}
			// Neither cache nor server had app data: subclasses get null and empty lists.
			onLoadingDataSourcesDone(null, new ArrayList<>(), new ArrayList<>());
			return;
		}
		// In the full pass, app data served from cache instead of the server counts among the
		// cache-only results.
		if (!fastInit && mAppDataSrc.getStatus() == FeedResult.Status.LOADED_CACHE)
			fromCacheOnly.add((FeedResult) mAppDataSrc);

		onAppDataLoaded(appData);

		List<FeedResult<FeedResult.FeedData>> data = new ArrayList<>();
		// Waits in submission order; a failed load is logged and left out, so data may be shorter
		// than the sources added.
		for (Future<FeedResult<FeedResult.FeedData>> f : loading) {
			try {
				data.add(f.get());
			} catch (Exception e) {
				App.log("P4PLib2", "data source failed: " + e);
			}
		}
		synchronized (latest) {
			latest.put(APP_DATA_KEY, mAppDataSrc);
			for (FeedResult<?> r : data)
				latest.put(r.getKey(), r);
		}
		onLoadingDataSourcesDone(appData, data, new ArrayList<>(fromCacheOnly));
	}

	/**
	 * Loads a data source of the app data in this pass, alongside the others. In the full pass a
	 * disk copy at least as new as the source's date is read instead of the server's.
	 */
	protected void addAndLoadDataSourceFor(String key, JsonResource resource, String url, Date modified) {
		if (url == null)
			return;
		P4PHttp http = app.getHttp();
		final FeedResult<FeedResult.FeedData> r = new FeedResult<>(key,
				http.newGetRequest(Uri.parse(url), http.getDefaultHeaders()), app.getFeedCache());
		// Captured on the pass's thread so the pool task does not read the shared field.
		final boolean fast = fastInit;
		loading.add(parallelExecutor.submit(() -> {
			File cached = app.getFeedCache().fileFor(key);
			// A source dated 10:00 with a cache file written at 10:05 is read from disk; one
			// written at 09:00 goes to the server. In the fast pass the cache result is returned
			// whatever its status.
			if (fast || (modified != null && cached.isFile() && cached.lastModified() >= modified.getTime())) {
				r.loadFromCache(resource);
				if (fast || r.getStatus() == FeedResult.Status.LOADED_CACHE)
					return r;
			}
			r.loadFromServer(resource, true);
			// Only a server load that ended on the cache counts as cache-only; a copy read because
			// it is current does not.
			if (r.getStatus() == FeedResult.Status.LOADED_CACHE)
				fromCacheOnly.add(r);
			return r;
		}));
	}

	/** Makes the pass's data the app's state and tells the app it is there. */
	protected void setInitResult(InitResult result) {
		// No app data means no state change and no evAppInitDone.
		if (result.getAppData() == null)
			return;
		AppConfig state = new AppConfig(result);
		app.setAppState(state);
		AppEvents.post("evAppInitDone", state);
	}

	@Override
	public FeedResult<?> getFeedResult(String key) {
		synchronized (latest) {
			return latest.get(key);
		}
	}

	public boolean isLoadedFromCache() {
		return mIsLoadedFromCache;
	}

	protected void setAppLoadedFromCacheState(String message, String okMsg) {
		mIsLoadedFromCache = true;
	}

	protected void resetLoadedFromCacheState() {
		mIsLoadedFromCache = false;
	}

	/** Coming back after the app was left, the data is fetched again. */
	@Override
	public void onAppSessionStarted() {
		// The first session start after launch does nothing here; only a return after
		// onAppSessionEnded queues a full pass.
		if (sessionEnded) {
			sessionEnded = false;
			startFullInit();
		}
	}

	@Override
	public void onAppSessionEnded() {
		sessionEnded = true;
	}
}
