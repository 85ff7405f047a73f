/*
 * Keeps one process-wide manager for resumable zip downloads, each stored as a folder under a
 * download dir. init or initForRequest builds it; init scans the dir, queues partly fetched
 * folders smallest first and starts the first one. getTask and getTaskForUrls find or create a
 * ZipDownload. enqueue, onTaskFinished, setActiveTask and stopAll change the shared queue and
 * active task while holding the instance's lock, and onTaskFinished moves on to the next download
 * that will start.
 */
package app.download.zip;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import app.download.DownloadMigrator.DownloadRequest;

import com.obnomex.p4p.core.App;
import com.obnomex.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {

	public static final int NONE = 0;

	private LinkedList<ZipDownload> queue;
	private File downloadDir;
	/**
	 * A single worker thread runs the submitted jobs one at a time, in the order they were
	 * submitted.
	 */
	static ExecutorService executor = Executors.newSingleThreadExecutor();

	private ConnectivityManager connectivity;

	private static DownloadManager instance = null;

	private ZipDownload activeTask = null;

	public static long getFileSize(File folder) {
		return FileUtils.getSize(folder);
	}

	public static DownloadManager getInstance() {
		return instance;
	}
	
	public static Executor getExecutor() {
		return executor;
	}

	/**
	 * Init downloadmanager so it can be used. Will also try do finish all pending downloads
	 * 
	 * @param downloadDir
	 *            The public dir where downloads will be stored
	 */
	public static void init(Context context, File downloadDir) {
		if (context == null)
			throw new IllegalArgumentException("DlManager.init(...): context MAY NOT be null");
		// Any previous manager is dropped before the new one replaces it, so its queue is not
		// reused.
		if (instance != null) {
			instance = null;
			System.gc();
		}
		DownloadManager mgr = new DownloadManager();

		mgr.connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		mgr.downloadDir = downloadDir;
		mgr.loadTasks();
		instance = mgr;
	}

	public static void initForRequest(Context context, DownloadRequest request) {
		if (request == null || !request.isEnabled()) {
            if (instance != null) {
                instance = null;
                System.gc();
            }
            // With no enabled request, the installed manager only has connectivity set: it has no
            // download dir and loads no tasks.
            DownloadManager mgr = new ZipDownloadManager();
            mgr.connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            instance = mgr;
        }
		else
			init(context, App.get().getDownloadStorage().ensureDownloadDir(request.getDirectory()));
	}

	/**
	 * Returns true if there are no more downloads waiting and none active
	 */
	public static boolean isIdle() {
		DownloadManager mgr = instance;
		if (mgr == null)
			return true;
		synchronized (mgr) {
			return instance.activeTask == null;
		}
	}

	static boolean isStorageMounted() {
		String state = Environment.getExternalStorageState();
		// Only a fully mounted state counts; read-only mounted storage returns false.
		return state.equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Returns true only on failure; false means the tasks loaded or were already loaded, which is
	 * why getTask bails out when this returns true.
	 */
	private boolean loadTasks() {
		synchronized (this) {
			if (queue != null && downloadDir.exists())
				return false; // already loaded
			queue = new LinkedList<ZipDownload>(); // reset queue - should happen only on first
			if (!downloadDir.exists())
				// only create if does nt exist yet
				downloadDir.mkdirs();
			try {
				File[] files = downloadDir.listFiles();
				for (int i = 0; i < files.length; i++) {

					File zipDir = files[i];
					// Template folders are neither queued nor deleted.
					if (zipDir.getName().startsWith("avHtmlTemplate"))
						continue;
					if (!zipDir.isDirectory())
						continue;
					try {
						// Folders that cannot be opened as a ZipDownload are deleted; only those
						// with status 4 (partly fetched) are queued again.
						ZipDownload task = new ZipDownload(this, zipDir);

						if (task.getStatus() == 4)
							queue.add(task);
					} catch (Exception ex) {
						FileUtils.deleteRecursive(zipDir); // this was not a zipdirectory --> clean it up
					}
				}
				Collections.sort(queue, new Comparator() {
					@Override
					public int compare(Object obj1, Object obj2) {
						// Orders by zip size ascending, so sizes 500 and 200 resume the 200
						// download first.
						return ((ZipDownload)obj1).getZipSize() - ((ZipDownload)obj2).getZipSize() < 0 ?
								-1 : (((ZipDownload)obj1).getZipSize() - ((ZipDownload)obj2).getZipSize() > 0 ? 1 : 0);
					};
				});
				if (queue.size() > 0) {
					ZipDownload first = queue.getFirst();
					DownloadTask task = first.obtainTask(true);
					task.startDownload();
				}
			} catch (Exception ex) {
				// Any exception while scanning leaves the queue null and reports failure.
				queue = null;
				return true;
			}
			return false;
		}
	}

	private ZipDownload findTask(String zipDirName) {
		synchronized (this) {
			for (ZipDownload task : queue) {
				if (task.getFolderName().equals(zipDirName))
					return task;
			}
			return null;
		}
	}

	void onTaskFinished(DownloadTask task) {
		synchronized (this) {
			// Drops the finished task's ZipDownload from the queue, even when it was not at the
			// head.
			queue.remove(((ZipDownloadTask) task).getZipDir());
			if (activeTask == ((ZipDownloadTask) task).getZipDir())
				activeTask = null;

			// go onto next downloadtask
			boolean loadedNextTask = false;
			while (queue.size() > 0 && !loadedNextTask) {
				ZipDownload nextDir = queue.getFirst();
				DownloadTask nextTask = nextDir.obtainTask(true);
				// Tasks whose start returns false count as done and are removed, so the loop ends
				// once one starts or the queue is empty.
				loadedNextTask = nextTask.startDownload();
				if (!loadedNextTask)
					// this downloadtask is already finished
					queue.pollFirst();
			}
		}
	}

	public List<app.download.DownloadTask> getDownloads() {
		synchronized (this) {
			// Returns a new list, so callers can change it without altering the queue.
			List<app.download.DownloadTask> downloads = new ArrayList<app.download.DownloadTask>();
			for (int i = 0; i < queue.size(); i++) {
				downloads.add(queue.get(i));
			}
			return downloads;
		}
	}

	public ZipDownload getTask(String zipDirName, String zipUrl, String version, long zipSize) {
		if (loadTasks())
			return null; // loading tasks failed
		// Lookup order is the active task, then the queue, then an existing folder to resume, and
		// finally a newly created folder.
		if (activeTask != null && activeTask.getFolderName().equals(zipDirName))
			return activeTask;
		ZipDownload task = findTask(zipDirName);
		if (task != null)
			return task;
		File ziFile = new File(downloadDir, zipDirName);

		if (ziFile.exists()) {
			try {
				return new ZipDownload(this, ziFile, zipUrl, version, zipSize);
			} catch (IllegalStateException ex) {
				return null;
			} catch (Exception ex) {
				FileUtils.deleteRecursive(ziFile); // clean up dirty state
			}
		}
        try {
            return new ZipDownload(this, downloadDir, zipDirName, zipUrl, version, zipSize);
        } catch (Exception e) {}
        return null;
	}

	/**
	 * Works like getTask, but the download is built from several URLs instead of one.
	 */
	public ZipDownload getTaskForUrls(String folderName, String[] urls, String version, long zipSize) {
		if (loadTasks())
			return null;
		if (activeTask != null && activeTask.getFolderName().equals(folderName))
			return activeTask;
		ZipDownload task = findTask(folderName);
		if (task != null)
			return task;
		File ziFile = new File(downloadDir, folderName);
		if (ziFile.exists()) {
			try {
				return new ZipDownload(this, ziFile, urls, version, zipSize);
			} catch (IllegalStateException ex) {
				return null;
			} catch (Exception ex) {
				FileUtils.deleteRecursive(ziFile); // clean up dirty state
			}
		}
        try {
            return new ZipDownload(this, downloadDir, folderName, urls, version, zipSize);
        } catch (Exception e) {}
        return null;
	}

	boolean isNetworkAvailable() {
		NetworkInfo activeNetworkInfo = connectivity.getActiveNetworkInfo();
		if (activeNetworkInfo == null)
			return false;

		// Returns true only when an active network exists that is both available and connected.
		if (!activeNetworkInfo.isAvailable() || !activeNetworkInfo.isConnected())
			return false;
		return true;
	}

	int enqueue(ZipDownload newTask) {
		synchronized (this) {
			// A head task whose status is neither 1 nor 3 is removed and the next queued task is
			// started before the new task is placed.
			if (queue.size() > 0 && queue.getFirst().getStatus() != 1 &&
					queue.getFirst().getStatus() != 3) {
				queue.removeFirst();
				if (!queue.isEmpty()) {
					DownloadTask task = queue.getFirst().obtainTask(true);
					task.startDownload();
				}
			}
			// Returns the task's queue position: its existing index if already queued, otherwise
			// the old size, where it is appended (queue A,B gives 2; re-enqueuing B gives 1).
			int index = queue.size();
			if (index > 0 && queue.contains(newTask))
				index = queue.indexOf(newTask);
			else
				queue.add(newTask);
			return index;
		}
	}

	public void setActiveTask(ZipDownload task) {
		synchronized (this) {
			// The previous active download is stopped before the new one takes its place.
			if (activeTask != null)
				activeTask.obtainTask(false).stop();
			activeTask = task;
		}
	}

	public void stopAll() {
		synchronized (this) {
			try {
				if (activeTask != null)
					activeTask.getTaskIfExists().stop();
			} catch (Throwable th) {
			}

			// drain the queue, stopping every task that exists
			while (!queue.isEmpty()) {
				// Each stop is wrapped separately, so one failing task does not keep the rest from
				// being stopped and removed.
				try {
					ZipDownload task = queue.pollFirst();
					if (task.getTaskIfExists() != null)
						task.getTaskIfExists().stop();
				} catch (Throwable th) {
				}
			}
		}
	}
}
