/*
 * Moves data once from legacy encrypted storage into the current app stores. The constructor opens
 * the legacy settings with a key from appKey and the Android id and reads the device id, storage
 * suffix and sign-on values; if that store cannot be opened it marks migration done at once.
 * isMigrationRequired copies credentials, the storage path, account entries, archived issues with
 * group and region ids, zips and in-app messages, then deletes leftover files. If issues, groups
 * or regions remain, it returns false and a MigrationListener finishes once both update events
 * arrive.
 */
package app.migration.storage;

import android.content.SharedPreferences;

import app.download.DownloadMigrator;
import app.core.reader.model.userissues.UserIssuesModel2;
import app.purchase.ContentStore;
import app.purchase.Issue;
import app.purchase.IssueGroup;
import app.purchase.RegionCache;
import app.purchase.SelectedRegions;

import com.obnomex.events.EventAccumulator;
import com.obnomex.events.EventBus;
import com.obnomex.p4p.core.App;
import com.obnomex.util.CryptoUtils;
import com.obnomex.util.FileOperation;
import com.obnomex.util.FileUtils;

import java.io.File;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class Migrator extends app.migration.MigrationTask {

	protected SettingsStore settings;

	protected AccountStore accountStore;
	protected RegionCache contentArchive;

	protected final String deviceSalt;
	protected final String appKey;
	protected final String archiveKey;
	protected final String accountKey;
	/**
	 * Read from legacy settings; DeviceKeyStore uses it to name the per-account files.
	 */
	protected String storageSuffix;

	protected String udid;
	protected String appId;
	protected String ssoId;
	protected String ssoToken;

	/**
	 * Filled by isMigrationRequired and consumed by finalizeMigration; the empty defaults let the
	 * final size check pass when nothing loaded.
	 */
	protected List<Issue> documents = new ArrayList<Issue>();
	protected List<AccountStore.AccountEntry> accountEntries = new ArrayList<AccountStore.AccountEntry>();
	protected int[] issueIds = new int[0];
	protected int[] regionIds = new int[0];

	protected Migrator(final String appKey, final String archiveKey, final String accountKey, final String deviceSalt) {
		this.appKey = appKey;
		this.archiveKey = archiveKey;
		this.accountKey = accountKey;
		this.deviceSalt = deviceSalt;

		SettingsStore settings = null;

		// Without appKey no settings key can be derived, so settings stays null and migration is
		// marked done.
		if (appKey != null) {
			// require settings
			try {
				String deviceUid = SettingsStore.getAndroidId(App.get());
				settings = new SettingsStore(App.get(), SettingsStore.md5Hex("NULL_ACCOUNT_UID" + deviceUid + "settings"), deriveKey("NULL_ACCOUNT_UID" + deviceUid));
			} catch (Throwable t) {}
		}

		this.settings = settings;

		// Returning early leaves udid and the credentials null, so getDeviceId falls back to the
		// MAC-based id.
		if (this.settings == null) {
			markMigrationDone();
			return;
		}

		udid = this.settings.getString(17);
		storageSuffix = this.settings.getString(201);

		appId = settings.getString(11);
		ssoId = settings.getString(15);
		ssoToken = settings.getString(16);

		App.get().getDownloadStorage().setForceExternalStorage(true);
	}


	/**
	 * Mixes key and data bytes into a tmpN-byte array over 5*tmpN steps. The output index starts
	 * at tmpN/3 and the key index at key length mod 7; both move forward and wrap, while the data
	 * index starts at the last byte and moves backward. The output index mod 3 picks XOR with a
	 * key byte, XOR with a data byte, or adding key minus data. With tmpN 16, each byte is touched
	 * five times, starting at index 5, which takes the add case. Key and data must be non-empty or
	 * indexing throws.
	 */
	public static byte[] scramble(String key, String data, final int tmpN) {
		final byte[] k = key.getBytes(); // DO NOT ALTER
		final byte[] d = data.getBytes();

		final int kn = k.length;
		final int dn = d.length;

		// derive beginning indices
		int i1 = kn % 7;
		int i2 = dn - 1;
		int i3 = tmpN / 3;

		// xor
		final int n = tmpN;
		byte[] out = new byte[tmpN];
		for (int i = 0; i < n * 5; i++) {
			switch (i3 % 3) {
				case 0:
					out[i3] ^= k[i1];
					break;
				case 1:
					out[i3] ^= d[i2];
					break;
				case 2:
					out[i3] = (byte) (out[i3] + k[i1] - d[i2]);
					break;
			}

			i2--;
			if (i2 < 0) {
				i2 = dn - 1;
			}
			i1++;
			if (i1 >= kn) {
				i1 = 0;
			}
			i3++;
			if (i3 >= n) {
				i3 = 0;
			}
		}

		return out;
	}

	// *************************************************************************************************
	// IMPLEMENTATION
	// *************************************************************************************************

	private RegionCache loadArchive() {
		if (archiveKey == null) {
			return null;
		}

		RegionCache result = null;

		try {
			// initialize archive
			String deviceUid = SettingsStore.getAndroidId(App.get());
			// Names here hash the Android id with a suffix, while DeviceKeyStore hashes the
			// storage suffix instead.
			File archiveFile = new File(getFilesDir(), SettingsStore.md5Hex("NULL_ACCOUNT_UID" + deviceUid + "arch"));
			RegionCache archive = new RegionCache(archiveFile.getAbsolutePath(), Migrator.scramble(archiveKey, "NULL_ACCOUNT_UID" + deviceUid, 16));
			// result is set before ensureLoaded, so a load failure still returns the unloaded
			// cache object.
			result = archive;
			archive.ensureLoaded();
		} catch (Throwable t) {}

		return result;
	}

	@Override
	public String getDeviceId() {
		// A udid from legacy settings wins. Otherwise the wlan0 MAC is hashed with deviceSalt, and
		// a null result is recomputed on the next call.
		if (udid == null) {
			String prefix = "";
			String suffix = deviceSalt;

			String result = null;

			try {
				List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
				for (NetworkInterface intf : interfaces) {
					if (!intf.getName().equalsIgnoreCase("wlan0")) {
						continue;
					}

					byte[] mac = intf.getHardwareAddress();
					if (mac == null) {
						break;
					}

					StringBuilder buf = new StringBuilder();
					for (byte aMac : mac) {
						buf.append(String.format("%02X:", aMac));
					}
					if (buf.length() > 0) {
						buf.deleteCharAt(buf.length() - 1);
					}

					// Six bytes give six "XX:" groups minus the last colon, exactly 17 characters.
					String _mac = buf.toString().toLowerCase().substring(0, 17);
					// The fixed all-zero-style address is the same on every device reporting it,
					// so it yields no id.
					if (!_mac.equalsIgnoreCase("02:00:00:00:00:00")) {
						String id = (prefix + _mac + suffix);
						result = CryptoUtils.hash(id);
					}

					break;
				}
			} catch (Exception ex) {
			}

			udid = result;
		}

		return udid;
	}

	public static Migrator create(final String appKey, final String archiveKey, final String accountKey, final String deviceSalt) {
		return new Migrator(appKey, archiveKey, accountKey, deviceSalt);
	}

	@Override
	public boolean isMigrationRequired() {
		// try to migrate legacy account personalization
		try {
			// Credentials are stored only when both a device id and an app id came from legacy
			// settings.
			if (udid != null && appId != null) {
				storeCredentials(udid, appId, ssoId, ssoToken);
			}
		} catch (Throwable t) {}

		// migrate the primary storage path
		final String KEY_PRIMARY_STORAGE_PATH = "prefP4PStoragePrimaryStoragePath";
		SharedPreferences legacyPrefs = App.get().getSharedPreferences("appPreferences", 0);
		// contains() guards the copy, so a missing legacy key never writes null into the new
		// preferences.
		if (legacyPrefs.contains(KEY_PRIMARY_STORAGE_PATH)) {
			App.get().getPreferences().edit().putString(KEY_PRIMARY_STORAGE_PATH, legacyPrefs.getString(KEY_PRIMARY_STORAGE_PATH, null)).apply();
		}

		// try to decode account cache
		try {
			accountStore = loadAccountStore();
			// A null store from loadAccountStore throws here and is swallowed, leaving
			// accountEntries empty.
			accountEntries.addAll(accountStore.getEntries());
		} catch (Throwable t) {}
		accountStore = null;

		// try to decode archive cache (issues)
		try {
			contentArchive = loadArchive();
			documents = contentArchive.getIssues();

			{
				// The set is copied into an array for finalizeMigration; its order follows set
				// iteration.
				HashSet<Integer> collector = contentArchive.getGroupIds();
				issueIds = new int[collector.size()];
				int k = 0;
				for (int id : collector) {
					issueIds[k] = id;
					k++;
				}
			}

			{
				HashSet<Integer> collector = contentArchive.getRegionIds();
				regionIds = new int[collector.size()];
				int k = 0;
				for (int id : collector) {
					regionIds[k] = id;
					k++;
				}
			}
		} catch (Throwable t) {}
		contentArchive = null;

		// move all files of the legacy zip directory to the new zip directory
		try {
			DownloadMigrator.DownloadRequest request = DownloadMigrator.getInstance().getRequest(false);

			File zipDir = new File(request.getDirectory(), ".zips");
			if (zipDir.isDirectory() && zipDir.exists()) {
				File newZipDir = App.get().getDownloadStorage().getDownloadDir();

				ArrayList<FileOperation> zips = new ArrayList<FileOperation>();
				for (File file : zipDir.listFiles()) {
					String finalName = file.getName();
					File source = new File(zipDir, finalName);
					File target = new File(newZipDir, finalName);

					// A rename is tried first. If it fails, a prepared move is queued, and all
					// queued moves run after the loop, before the directory is deleted.
					if (!source.renameTo(target)) {
						FileOperation zip = FileOperation.move(source, target);
						if (zip != null) {
							zip.prepare();
							zips.add(zip);
						}
					}
				}

				for (FileOperation zip : zips) {
					zip.execute();
				}

				{
					FileOperation task = FileOperation.delete(zipDir);
					if (task != null) {
						task.prepare();
						task.execute();
					}
				}
			}
		} catch (Throwable t) {}

		// migration of in app message file
		final String INAPP_MESSAGE_FILE_LEGACY = ".inappmsgs";
		final String INAPP_MESSAGE_FILE = "inappmsgs";

		// The legacy name hashes the device id, which is either the settings udid or the MAC-based
		// id.
		String fileName = CryptoUtils.hash("" + getDeviceId() + ".iamsg"); // use the legacy file name
		File migratedFile = new File(getFilesDir(), fileName);
		File f = new File(getFilesDir(), INAPP_MESSAGE_FILE_LEGACY);

		File newInappMessageDir = new File(App.get().getDownloadStorage().getFilesDir(), "imm");
		File inappMessageDir = new File(App.get().getDownloadStorage().getFilesDir(), INAPP_MESSAGE_FILE);

		if (!inappMessageDir.exists()) {
			inappMessageDir.mkdirs();
		}

		// Messages are keyed by deriveKey over the device id alone, without the prefix that
		// settings use.
		byte[] key = deriveKey("" + getDeviceId());

		InappMessageFile stored = new InappMessageFile(migratedFile.getAbsolutePath(), key);

		// try to move any stored messages
		if (stored.load() && stored.saveAsJson()) {
			if (f.isDirectory() && f.exists()) {
				if (!inappMessageDir.exists()) {
					if (!f.renameTo(inappMessageDir)) {
						FileOperation zip = FileOperation.move(f, inappMessageDir);
						if (zip != null) {
							zip.prepare();
							zip.execute();
						}
					}
				}
			}
		}

		// remove any legacy cache files (no longer required)
		File cachedir = App.get().getExternalCacheDir();
		File gthumbs = new File(cachedir, ".gthumbs"); // remove the gthumbs cache
		FileUtils.delete(gthumbs, true);

		// as last step, we have to delete all remaining files from the files directory
		for (File delete : getFilesDir().listFiles()) {
			boolean doRelocate = true;

			// keep files inside the data directory
			if (delete.getAbsolutePath().startsWith(App.get().getDownloadStorage().getFilesDir().getAbsolutePath())) {
				doRelocate = false;
			}

			// keep files inside the fonts directory
			if (doRelocate == true && delete.getAbsolutePath().startsWith(App.get().getDownloadStorage().getFontsDir().getAbsolutePath())) {
				doRelocate = false;
			}

			// keep the log directory, everything else is removed
			if (doRelocate == true) {
				File logDir = App.get().getExternalFilesDir(null);
				logDir = new File(logDir, "P4PAppLog");
				if (logDir.exists() == false) {
					logDir.mkdirs();
				}

				if (delete.getAbsolutePath().startsWith(logDir.getAbsolutePath()) == false) {
					// old log file
					doRelocate = true;
				} else {
					// new log file location
					doRelocate = false;
				}
			}

			// remove the file or folder if none of the above conditions match
			if (doRelocate == true) {
				if (delete.isDirectory()) {
					FileUtils.delete(delete, true);
				} else {
					delete.delete();
				}
			}
		}

		// do work if necessary
		if (documents.size() <= 0 && issueIds.length <= 0 && regionIds.length <= 0) {
			return true;
		}

		// No reference is kept; the instance is created only for what its constructor sets up.
		new MigrationListener();

		return false;
	}

	protected File getFilesDir() {
		return App.get().getApplicationContext().getExternalFilesDir(null);
	}

	/**
	 * Scrambles appKey with the given id into 16 bytes; used for the settings and message keys.
	 */
	public byte[] deriveKey(String userId) {
		return scramble(appKey, userId, 16);
	}

	protected AccountStore loadAccountStore() {
		if (accountKey == null) {
			return null;
		}

		AccountStore result = null;

		try {
			// initialize archive
			String deviceUid = SettingsStore.getAndroidId(App.get());

			File accountFile = new File(getFilesDir(), SettingsStore.md5Hex("NULL_ACCOUNT_UID" + deviceUid + "am"));

			final AccountStore tmpResult = new AccountStore(accountFile.getAbsolutePath(), Migrator.scramble(accountKey, "NULL_ACCOUNT_UID" + deviceUid, 16));
			result = tmpResult;

			// ensure cache file is decrypted
			synchronized (tmpResult) {
				// Entries are loaded once, under the store's lock, only while the map has not been
				// created.
				if (tmpResult.entries == null) {
					tmpResult.entries = new HashMap<>();
					tmpResult.load();
				}
			}
		} catch (Throwable t) {}

		return result;
	}

	class MigrationListener extends EventAccumulator {

		MigrationListener() {
			super(App.get().getEventBus(), 0, "evUserIssuesUpdated", "evDocAccessUpdated");
		}

		@Override
		protected void processAccumulatedEvents(List<EventBus.Event> bundledEvents) {
			// Finalization waits until one accumulated batch holds both events; other batches are
			// ignored.
			if (EventBus.allEventsOnList(bundledEvents, "evUserIssuesUpdated", "evDocAccessUpdated") == false) {
				return;
			}

			processingStarted();

			finalizeMigration();

			processingDone();
			setInactive();
		}

		protected void finalizeMigration() {
			try {
				ContentStore cstore = App.get().getContentStore();
				UserIssuesModel2 mis = App.get().getUserIssuesPolicy().getUserIssuesModel();
				SelectedRegions srm = new SelectedRegions();

				// Each archived issue is added as the content store's current copy when one
				// exists, otherwise as archived. A failing item is skipped.
				for (int i = 0; i < documents.size(); i++) {
					try {
						Issue d = documents.get(i);
						Issue d2 = cstore.getIssue(d.getId());
						if (d2 == null) {
							mis.addIssue(d, false);
						} else {
							mis.addIssue(d2, false);
						}
					} catch (Throwable t3) {}
				}

				for (int i = 0; i < issueIds.length; i++) {
					try {
						mis.addGroup(issueIds[i], true);
					} catch (Throwable t3) {}
				}

				for (int i = 0; i < regionIds.length; i++) {
					try {
						// Only existing regional groups with a region index of zero or more switch
						// their region on.
						IssueGroup group = cstore.getIssueGroup(regionIds[i]);
						if (group != null && group.getRegionIndex() >= 0 && group.isRegional() == true) {
							srm.toggleRegion(group.getRegion(), group.getMainGroup(), true);
						}
					} catch (Throwable t3) {}
				}

				mis.save(true);
			} catch (Throwable t2) {}

			// Completion is marked even if finalization threw, so it is never retried.
			markMigrationDone();
		}
	}

}
