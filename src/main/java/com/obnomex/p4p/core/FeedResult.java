/*
 * Pairs a feed's cache key and request with a FeedData that parses the bytes, and records where
 * the data came from. loadFromServer runs the request on the caller's thread and may fall back to
 * the disk copy; loadFromCache reads only the disk copy, on an executor with an event afterwards
 * or on the caller's thread. After a server load, dumpOptimizedCache writes the same bytes to disk
 * for later cache reads.
 */
package com.obnomex.p4p.core;

import com.obnomex.events.AppEvents;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.concurrent.Executor;

/**
 * One feed (a data source): loads its data from the server or from the disk cache and tells how.
 */
public class FeedResult<T extends FeedResult.FeedData> {

	public enum Status { NONE, LOADING, LOADED_SERVER, LOADED_CACHE, FAILED }

	/** What a feed is parsed into. */
	public abstract static class FeedData {
		/**
		 * Mirrors the owning FeedResult's status through setStatus, so code holding only the data
		 * can tell how it was loaded.
		 */
		protected volatile Status status = Status.NONE;

		public Status getStatus() {
			return status;
		}

		public abstract void parse(long modifiedMillis, InputStream in) throws Exception;
	}

	private final String key;
	private final P4PHttp.RequestBuilder request;
	private final FeedCache cache;
	private volatile Status status = Status.NONE;
	private T data;
	/**
	 * Set only when a server answer parsed; dumpOptimizedCache does nothing while it is null.
	 */
	private byte[] serverBytes;

	public FeedResult(String key, P4PHttp.RequestBuilder request, FeedCache cache) {
		this.key = key;
		this.request = request;
		this.cache = cache;
	}

	public String getKey() {
		return key;
	}

	public Status getStatus() {
		return status;
	}

	public T getData() {
		return data;
	}

	private void setStatus(Status s) {
		status = s;
		if (data != null)
			data.status = s;
	}

	/**
	 * Fetches the feed on the calling thread. When that fails and fallbackToCache is set, the disk
	 * copy is read instead; the status tells which one the data came from.
	 */
	public FeedResult<T> loadFromServer(T data, boolean fallbackToCache) {
		this.data = data;
		setStatus(Status.LOADING);
		P4PHttp.Result r = request.build().execute();
		// A failed answer, a missing body or a parse error all end the same way: in the cache
		// fallback or in FAILED.
		if (r.isSuccessful() && r.getBody() != null) {
			try {
				data.parse(System.currentTimeMillis(), new ByteArrayInputStream(r.getBody()));
				serverBytes = r.getBody();
				setStatus(Status.LOADED_SERVER);
				return this;
			} catch (Exception e) {
				android.util.Log.w("P4PLib2", "parsing " + key + " failed: " + e);
			}
		}
		if (fallbackToCache)
			readCache();
		else
			setStatus(Status.FAILED);
		return this;
	}

	/** Reads the disk copy on the executor, then posts evP4PDataSourceLoaded with this result. */
	public void loadFromCache(T data, Executor executor) {
		this.data = data;
		setStatus(Status.LOADING);
		// The status stays LOADING until the executor runs; the event carries this object, so
		// listeners read status and data from it.
		executor.execute(() -> {
			readCache();
			AppEvents.post("evP4PDataSourceLoaded", this);
		});
	}

	/** Reads the disk copy on the calling thread. */
	public FeedResult<T> loadFromCache(T data) {
		this.data = data;
		readCache();
		return this;
	}

	private void readCache() {
		File f = cache.fileFor(key);
		// No cache file counts as FAILED, the same as an unreadable one.
		if (!f.isFile()) {
			setStatus(Status.FAILED);
			return;
		}
		try (InputStream in = new FileInputStream(f)) {
			data.parse(f.lastModified(), in);
			setStatus(Status.LOADED_CACHE);
		} catch (Exception e) {
			android.util.Log.w("P4PLib2", "cached " + key + " unreadable: " + e);
			setStatus(Status.FAILED);
		}
	}

	/** Keeps the server's answer on disk for the next start without network. */
	public void dumpOptimizedCache(Executor executor) {
		final byte[] bytes = serverBytes;
		if (bytes == null)
			return;
		executor.execute(() -> {
			try {
				cache.store(key, bytes, System.currentTimeMillis());
			} catch (Exception e) {
				android.util.Log.w("P4PLib2", "caching " + key + " failed: " + e);
			}
		});
	}

	@Override
	public String toString() {
		return key + " " + status;
	}
}
