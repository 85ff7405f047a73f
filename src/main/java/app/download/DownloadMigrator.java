/*
 * Lists the storages that can hold downloads and moves every download folder from one to another
 * on a background thread. The primary storage is remembered in a preference as an absolute path.
 * The move stops all downloads, moves each top-level folder, and either records the new path or
 * moves back whatever had already arrived. It then re-inits the download manager and posts the
 * result on the UI thread.
 */
package app.download;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import app.download.zip.DownloadManager;

import com.obnomex.events.AppEvents;
import com.obnomex.p4p.core.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The storages downloads may live on (the app's internal files directory and each external files
 * directory) and the move of all downloads from one to another. The chosen storage is kept in
 * preference prefP4PStoragePrimaryStoragePath; without one, DownloadStorage picks by its own rule.
 */
public class DownloadMigrator {
	private static final String PREF_PRIMARY = "prefP4PStoragePrimaryStoragePath";
	private static DownloadMigrator instance;

	/** The move running now, null when none. */
	public static volatile MigrationTask currentMigration;

	public static synchronized DownloadMigrator getInstance() {
		if (instance == null)
			instance = new DownloadMigrator();
		return instance;
	}

	/** A storage: the base directory under which app_data/downloads lives. */
	public static class DownloadRequest {
		public final File dir;
		private final String name;
		private final boolean internal;

		DownloadRequest(File dir, String name, boolean internal) {
			this.dir = dir;
			this.name = name;
			this.internal = internal;
		}

		public File getDirectory() {
			return dir;
		}

		public String getName() {
			return name;
		}

		public boolean isMounted() {
			// Internal storage counts as always mounted; an external directory is checked through
			// Environment.getExternalStorageState for its own path.
			return internal || Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dir));
		}

		public boolean isAvailable() {
			// Has a side effect: it creates the directory when it is missing.
			return dir != null && (dir.isDirectory() || dir.mkdirs());
		}

		public boolean isEnabled() {
			return isAvailable() && isMounted();
		}

		public long getTotalSpace() {
			return dir.getTotalSpace();
		}

		public long getFreeSpace() {
			return dir.getFreeSpace();
		}

		public boolean isPrimary() {
			DownloadRequest primary = getInstance().getRequest(false);
			// Compares absolute paths with the storage in use now, so two request objects for the
			// same directory count as the same.
			return primary != null && primary.dir.getAbsolutePath().equals(dir.getAbsolutePath());
		}

		public boolean isSelected() {
			return isPrimary();
		}
	}

	/** A move asked for in the storage dialog. */
	public static class MigrationRequest {
		public final DownloadRequest from;
		public final DownloadRequest to;

		public MigrationRequest(DownloadRequest from, DownloadRequest to) {
			this.from = from;
			this.to = to;
		}
	}

	/**
	 * Moves every download folder to the new storage in the background, then makes that storage
	 * the primary one. Posts evP4PStoragePrimaryStorageWillChange before and
	 * evP4PStoragePrimaryStorageChanged after.
	 */
	public static class MigrationTask {
		public void initMigration(final Activity activity, final DownloadRequest from, final DownloadRequest to) {
			final Context context = activity.getApplicationContext();
			// Posted on the caller's thread before the background work starts, so listeners can
			// react before any files move.
			AppEvents.post("evP4PStoragePrimaryStorageWillChange", to);
			new Thread(() -> {
				DownloadStorage storage = App.get().getDownloadStorage();
				// Stops active fetches so that no download writes into a folder while it is being
				// moved.
				if (DownloadManager.getInstance() != null)
					DownloadManager.getInstance().stopAll();
				File source = storage.ensureDownloadDir(from.dir);
				File target = storage.ensureDownloadDir(to.dir);
				File[] dirs = source.listFiles();
				// Only the top-level entries are moved here; move() recurses into each folder.
				for (int i = 0; dirs != null && i < dirs.length; i++)
					move(dirs[i], new File(target, dirs[i].getName()));
				boolean moved = true;
				for (int i = 0; dirs != null && i < dirs.length; i++)
					moved &= !dirs[i].exists() || new File(target, dirs[i].getName()).equals(dirs[i]);
				if (moved) {
					// commit() writes the preference synchronously, so the new path is stored
					// before the download manager is re-initialized.
					App.get().getPreferences().edit().putString(PREF_PRIMARY, to.dir.getAbsolutePath()).commit();
				} else {
					// The rollback moves back every entry that reached the target. dirs is
					// non-null here because a null listing leaves moved true.
					for (int i = 0; i < dirs.length; i++)
						if (new File(target, dirs[i].getName()).exists())
							move(new File(target, dirs[i].getName()), dirs[i]);
				}
				final DownloadRequest primary = moved ? to : from;
				// Re-initializes on whatever directory DownloadStorage reports after the
				// preference decision.
				DownloadManager.init(context, storage.getDownloadDir());
				currentMigration = null;
				// The changed event goes to the UI thread with the storage that is now primary:
				// the target on success, the source on rollback.
				activity.runOnUiThread(() -> AppEvents.post("evP4PStoragePrimaryStorageChanged", primary));
			}, "storageMigration").start();
		}

		private static void move(File from, File to) {
			// A rename moves the entry in one step on the same file system. Across storages it
			// fails, and the entry is copied instead.
			if (from.renameTo(to))
				return;
			if (from.isDirectory()) {
				to.mkdirs();
				File[] files = from.listFiles();
				for (int i = 0; files != null && i < files.length; i++)
					move(files[i], new File(to, files[i].getName()));
				// A directory is deleted only once it is empty. If any child failed to move, the
				// source folder stays, which makes the moved check fail and triggers the rollback.
				from.delete();
				return;
			}
			try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
				byte[] buf = new byte[32768];
				for (int n; (n = in.read(buf)) > 0; )
					out.write(buf, 0, n);
			} catch (IOException e) {
				// A failed copy deletes the partial target file and keeps the source.
				to.delete();
				return;
			}
			from.delete();
		}
	}

	/** The user closed the storage dialog without a move. */
	public static void onDialogDismissed() {
		currentMigration = null;
	}

	/** The storage chosen by the user, null when none was chosen. */
	public DownloadRequest getCurrentRequest(boolean unused) {
		// Null when no storage was ever chosen, which lets getRequest fall back to
		// DownloadStorage's choice.
		String path = App.get().getPreferences().getString(PREF_PRIMARY, null);
		if (path == null)
			return null;
		for (DownloadRequest r : getAvailableFileStorages(false))
			if (r.dir.getAbsolutePath().equals(path))
				return r;
		// If the stored path is no longer among the listed storages (for example a card was
		// removed), a request is built from the path itself, named after its last folder and
		// marked external.
		return new DownloadRequest(new File(path), new File(path).getName(), false);
	}

	/** The storage downloads are on now: the chosen one, else the one DownloadStorage picks. */
	public DownloadRequest getRequest(boolean unused) {
		DownloadRequest current = getCurrentRequest(false);
		if (current != null)
			return current;
		// Without a stored choice, the first listed storage whose internal flag matches
		// DownloadStorage's setting is used.
		boolean internal = App.get().getDownloadStorage().useInternalStorage();
		for (DownloadRequest r : getAvailableFileStorages(false))
			if (r.internal == internal)
				return r;
		return null;
	}

	public DownloadRequest getPrimaryStorage(boolean unused) {
		return getRequest(unused);
	}

	/** Internal storage first, then each external files directory the device has. */
	public DownloadRequest[] getAvailableFileStorages(boolean unused) {
		Context context = App.get().getApplicationContext();
		List<DownloadRequest> result = new ArrayList<>();
		result.add(new DownloadRequest(context.getFilesDir(), "Intern", true));
		// getExternalFilesDirs can hold null entries for storage that is unavailable now, so those
		// are skipped. Index 0 is "Extern"; later ones are numbered from 1.
		File[] external = context.getExternalFilesDirs(null);
		for (int i = 0; external != null && i < external.length; i++)
			if (external[i] != null)
				result.add(new DownloadRequest(external[i], i == 0 ? "Extern" : "SD-Karte " + i, false));
		return result.toArray(new DownloadRequest[0]);
	}
}
