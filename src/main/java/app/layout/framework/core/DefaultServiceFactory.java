/*
 * Builds the engine's shared services: the HTTP client wrapper, the feed cache under the app's
 * files directory, and a two-thread scheduled worker pool.
 */
package app.layout.framework.core;

import android.content.Context;

import com.obnomex.p4p.core.FeedCache;
import com.obnomex.p4p.core.P4PHttp;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Makes the engine's services: HTTP access, the feed cache and the background threads.
 */
public class DefaultServiceFactory {
	public P4PHttp createHttp(String userAgent) {
		return new P4PHttp(userAgent);
	}

	public FeedCache createFeedCache(Context ctx) {
		return new FeedCache(new File(ctx.getFilesDir(), "feeds"));
	}

	public ScheduledExecutorService createScheduledExecutor() {
		return Executors.newScheduledThreadPool(2, r -> {
			Thread t = new Thread(r, "app-worker");
			// Daemon threads do not keep the process alive on their own.
			t.setDaemon(true);
			return t;
		});
	}
}
