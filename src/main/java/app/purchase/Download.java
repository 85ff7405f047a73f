/*
 * Gives the screens one issue's download state by asking the app's download storage for the
 * issue's task on every call. Nothing is cached here, so each answer reflects the storage at that
 * moment. Status, progress, folder and size all come from that task, and start and reset are
 * passed to it. When the storage returns no task, every getter falls back to 0, null or false.
 */
package app.purchase;

import app.download.DownloadTask;
import app.download.zip.ZipDownload;
import app.download.zip.ZipDownloadTask;

import com.obnomex.p4p.core.App;

import java.io.File;

/**
 * An issue's download as the screens see it. The state lives in the download storage (the
 * ZipDownload folder on disk or the running one), so each call asks the storage again.
 */
public class Download {
	private final Issue issue;

	Download(Issue issue) {
		this.issue = issue;
	}

	public DownloadTask getDownloadTask() {
		return App.get().getDownloadStorage().createIssueDownload(issue);
	}

	/** The running fetch job, or null when nothing is being fetched. */
	public ZipDownloadTask getTask() {
		DownloadTask task = getDownloadTask();
		// Only a ZipDownload can have a running fetch; any other kind of task yields null here.
		return task instanceof ZipDownload ? (ZipDownloadTask) ((ZipDownload) task).getTaskIfExists() : null;
	}

	/** 0 none, 1 downloading, 2 queued, 3 complete, 4 partly on disk. */
	public int getStatus() {
		DownloadTask task = getDownloadTask();
		return task != null ? task.getStatus() : 0;
	}

	public boolean isFinished() {
		return getStatus() == 3;
	}

	public int getProgress(int max) {
		DownloadTask task = getDownloadTask();
		return task != null ? task.getProgress(max) : 0;
	}

	public File getFile() {
		DownloadTask task = getDownloadTask();
		return task != null ? task.getDownloadDir() : null;
	}

	/** Bytes the issue takes on disk. */
	public long getSize() {
		return sizeOf(getFile());
	}

	/**
	 * Sums file lengths recursively. A missing path counts 0, a file counts its length, and a
	 * folder counts the sum of its children. A folder that cannot be listed counts 0.
	 */
	private static long sizeOf(File f) {
		if (f == null || !f.exists())
			return 0;
		if (f.isFile())
			return f.length();
		long sum = 0;
		File[] files = f.listFiles();
		if (files != null)
			for (File c : files)
				sum += sizeOf(c);
		return sum;
	}

	public boolean startDownload() {
		DownloadTask task = getDownloadTask();
		return task != null && task.startDownload();
	}

	/** Drops what is on disk, so the next start fetches the platform's current version. */
	public long reset() {
		DownloadTask task = getDownloadTask();
		return task != null ? task.clearCache() : 0;
	}

	public long delete() {
		return reset();
	}
}
