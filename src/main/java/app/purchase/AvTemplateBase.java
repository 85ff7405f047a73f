/*
 * Downloads a template once per hash into a subclass-chosen file. SharedPreferences remember, per
 * cache name, the hash of the file on disk, so a new hash makes isCached false until a fetch
 * finishes.
 */
package app.purchase;

import android.content.Context;
import android.content.SharedPreferences;

import com.obnomex.p4p.core.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches a template from its URL into getFile(). The hash names the template's version: a file
 * fetched for another hash is fetched again.
 */
public abstract class AvTemplateBase implements AvTemplate {
	private final String cacheName;
	private final String url;
	private final String hash;

	public AvTemplateBase(String cacheName, String url, String hash) throws ParseException {
		// A template without a URL or hash is rejected when it is built, so fetch and isCached
		// never see null values.
		if (url == null || url.isEmpty() || hash == null || hash.isEmpty())
			throw new ParseException("template " + cacheName + " has no url or hash", 0);
		this.cacheName = cacheName;
		this.url = url;
		this.hash = hash;
	}

	public abstract File getFile();

	public abstract File getDirectory();

	private SharedPreferences prefs() {
		return App.get().getSharedPreferences("avTemplates", Context.MODE_PRIVATE);
	}

	@Override
	public boolean isCached() {
		// Both conditions are needed: a file left by another hash, or a stored hash without its
		// file, counts as not cached.
		return getFile().exists() && hash.equals(prefs().getString(cacheName, null));
	}

	@Override
	public Job getJob() {
		return new Job() {
			@Override
			public void start() {
				// Every start runs a new thread named after the cache; repeated starts are not
				// merged.
				new Thread(AvTemplateBase.this::fetch, cacheName).start();
			}
		};
	}

	private void fetch() {
		File tmp = null;
		try {
			getDirectory().mkdirs();
			try (Response r = App.get().getHttp().getHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
				// A failed HTTP status returns before any file is created, so the cached file and
				// its hash stay as they were.
				if (!r.isSuccessful())
					return;
				// Fetches may overlap (the groups change while one runs): each writes its own part file
				// and the rename replaces the template in one step, so a reader never misses it.
				tmp = File.createTempFile(getFile().getName(), ".part", getDirectory());
				try (InputStream in = r.body().byteStream(); OutputStream out = new FileOutputStream(tmp)) {
					byte[] buf = new byte[16384];
					for (int n; (n = in.read(buf)) > 0; )
						out.write(buf, 0, n);
				}
			}
			// The hash is stored only after the rename succeeds, so an interrupted fetch never
			// marks the old file as current.
			if (tmp.renameTo(getFile()))
				prefs().edit().putString(cacheName, hash).apply();
		} catch (Exception e) {
			// On any error the partial part file is removed.
			if (tmp != null)
				tmp.delete();
		}
	}
}
