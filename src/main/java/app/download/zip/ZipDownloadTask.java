/*
 * Runs one ZIP download from queueing to unpacking. startDownload queues it with the manager,
 * leaves an empty pack file as a marker, and hands run() to the shared executor. run() fetches
 * from the first entry URL that answers, resumes through Range when bytes are already on disk,
 * unzips, and reports to the manager. Stop and cancel only set flags, which run() and the copy
 * loop check between steps and chunks.
 */
package app.download.zip;

import android.net.Uri;

import app.download.DownloadHolder;

import com.obnomex.events.AppEvents;
import com.obnomex.p4p.core.App;
import com.obnomex.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches a ZipDownload's ZIP over HTTP into its _pack_ file (resuming a partial one with a Range
 * request), unpacks it into the download folder, drops the pack and writes the folder's info.
 * With several entry URLs the first one the server answers is taken. Status 2 while it waits on
 * the manager's executor, 1 while it runs, 3 when unpacked, 4 when stopped with part of the pack
 * on disk. Every change, and the progress twice a second, posts evIssueDirUpdate with a
 * DownloadHolder (state 5 on failure).
 */
public class ZipDownloadTask implements DownloadJob {
	private final DownloadManager manager;
	private final ZipDownload zip;
	/**
	 * Set by startDownload and cleared when run() ends, so a second start while queued or running
	 * does not queue the task again.
	 */
	private volatile boolean running;
	private volatile boolean stopped;
	private volatile boolean cancelledWithPurge;
	private volatile long progress;
	/**
	 * Starts at 1, so a progress ratio never divides by zero before the length is known.
	 */
	private volatile long progressMax = 1;

	ZipDownloadTask(DownloadManager manager, ZipDownload zip, boolean forward) {
		this.manager = manager;
		this.zip = zip;
	}

	@Override
	public ZipDownload getZipDir() {
		return zip;
	}

	public int getProgress() {
		// The counters are longs because packs can pass 2 GB; getters clamp them for int-based
		// progress bars.
		return (int) Math.min(Integer.MAX_VALUE, progress);
	}

	public int getProgressMax() {
		return (int) Math.min(Integer.MAX_VALUE, Math.max(1, progressMax));
	}

	public boolean isCancelledWithPurge() {
		return cancelledWithPurge;
	}

	/**
	 * Queues the fetch (an empty pack marks it unfinished on disk); false when the ZIP is already unpacked (nothing to do).
	 */
	@Override
	public synchronized boolean startDownload() {
		if (zip.getStatus() == 3)
			return false;
		// Returns true, as a successful start, without queueing a second run.
		if (running)
			return true;
		running = true;
		stopped = false;
		cancelledWithPurge = false;
		// Without a chosen entry, the first entry URL's pack name is used.
		if (zip.getPackName() == null)
			zip.selectEntry(0);
		// Queued first: the manager then finds this download instead of reading its half-made folder.
		manager.enqueue(zip);
		zip.getDir().mkdirs();
		try {
			// An existing file is left as is; createNewFile only creates a missing one, so bytes
			// already fetched stay there for resuming.
			zip.getPackFile().createNewFile();
		} catch (IOException ignored) {
		}
		zip.setStatus(2);
		zip.saveInfo();
		post(2);
		// run() starts only when the executor has a free thread; status 2 covers that wait.
		DownloadManager.executor.execute(this::run);
		return true;
	}

	/** Stops the fetch; what is on disk stays for a later resume. */
	@Override
	public void stop() {
		stopped = true;
	}

	/** Stops the fetch and drops what it fetched. */
	public void cancel() {
		cancelledWithPurge = true;
		stopped = true;
	}

	private void post(int state) {
		AppEvents.post("evIssueDirUpdate", new DownloadHolder(zip, state));
	}

	private void run() {
		try {
			// A stop that arrives while the task is still waiting ends it before any network
			// access.
			if (stopped) {
				finish(false);
				return;
			}
			manager.setActiveTask(zip);
			zip.setStatus(1);
			post(1);
			fetch();
			// A stop during the copy loop returns normally from fetch, so it is caught here,
			// before unzipping a partial pack.
			if (stopped) {
				finish(false);
				return;
			}
			FileUtils.unzip(zip.getPackFile(), zip.getDir(), true);
			zip.saveUnzippedSize(FileUtils.getSize(zip.getDir()));
			zip.setStatus(3);
			zip.saveInfo();
			// Cleared before the manager is told, so a restart triggered by the finish notice is
			// not swallowed by the running guard.
			running = false;
			manager.onTaskFinished(this);
			post(3);
		} catch (Exception e) {
			// Any failure, from HTTP through unzipping, takes the finish path and is reported as
			// state 5.
			finish(true);
		}
	}

	private void finish(boolean failed) {
		running = false;
		// Cancel removes the whole download folder, pack included, and lets the ZipDownload
		// release this task.
		if (cancelledWithPurge) {
			FileUtils.deleteRecursive(zip.getDir());
			zip.releaseTask();
		} else {
			// A non-empty pack means the fetch can resume (status 4); an empty or missing one
			// resets the status to 0.
			zip.setStatus(zip.getPackFile() != null && zip.getPackFile().length() > 0 ? 4 : 0);
			manager.onTaskFinished(this);
			// Info is written only while the folder exists, so it is not recreated just to hold
			// the info.
			if (zip.getDir() != null && zip.getDir().exists())
				zip.saveInfo();
		}
		post(failed ? 5 : zip.getStatus());
	}

	/** With secure download the request is https and names the device, app and account. */
	private String secure(String url) {
		if (!zip.isSecure())
			return url;
		var userId = App.get().getUserIdPolicy().getUserId();
		return Uri.parse(url).buildUpon().scheme("https")
				.appendQueryParameter("UDID", userId.getUdid())
				.appendQueryParameter("APPID", userId.getAppId())
				.appendQueryParameter("SSOID", userId.getSsoId() != null ? userId.getSsoId().toString() : "")
				.build().toString();
	}

	private void fetch() throws IOException {
		// Without an entry list, the pack name itself is fetched as the single URL.
		String[] urls = zip.getEntries() != null ? zip.getEntries() : new String[]{zip.getPackName()};
		IOException last = new IOException("no url");
		// Each URL gets one full attempt. The first one that completes is recorded through
		// selectEntry, and its index becomes the chosen entry.
		for (int i = 0; i < urls.length && !stopped; i++) {
			if (urls[i] == null)
				continue;
			try {
				fetch(secure(urls[i]));
				zip.selectEntry(i);
				return;
			} catch (IOException e) {
				last = e;
			}
		}
		// If the fetch stopped, it ends quietly and run() handles the stop; otherwise the last
		// error is rethrown.
		if (!stopped)
			throw last;
	}

	private void fetch(String url) throws IOException {
		File pack = zip.getPackFile();
		zip.getDir().mkdirs();
		long have = pack.exists() ? pack.length() : 0;
		Request.Builder request = new Request.Builder().url(url);
		// Asks only for the bytes after those already in the pack.
		if (have > 0)
			request.header("Range", "bytes=" + have + "-");
		try (Response response = App.get().getHttp().getHttpClient().newCall(request.build()).execute()) {
			if (!response.isSuccessful())
				throw new IOException("HTTP " + response.code() + " for " + url);
			// Only 206 means the server honoured the range. Any other success restarts from zero,
			// and the stream then overwrites the pack instead of appending.
			boolean append = response.code() == 206;
			if (!append)
				have = 0;
			long length = response.body().contentLength();
			// Example: 4 MB on disk and a 206 response with a body of 6 MB gives a maximum of 10
			// MB and a start of 4 MB. Without a known length (-1), the recorded unzipped size
			// serves as the estimate.
			progressMax = length > 0 ? have + length : Math.max(zip.getUnzippedSize(), 1);
			progress = have;
			try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(pack, append)) {
				byte[] buf = new byte[32768];
				long reported = 0;
				// The stop flag is checked before each read, so a stop takes effect within one 32
				// KB chunk.
				for (int n; !stopped && (n = in.read(buf)) > 0; ) {
					out.write(buf, 0, n);
					progress += n;
					// reported starts at 0, so the first chunk posts at once; after that, progress
					// is posted at most every 500 ms.
					if (System.currentTimeMillis() - reported > 500) {
						reported = System.currentTimeMillis();
						post(1);
					}
				}
			}
		}
	}
}
