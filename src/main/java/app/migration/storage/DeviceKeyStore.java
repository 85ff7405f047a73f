/*
 * Locates and decrypts legacy per-account store files. A lazily created singleton builds a device
 * id from the Android id plus the first line of the MMC device's cid file. It takes the account
 * suffix from the Migrator that App exposes as its migration task. Each loader derives a 16-byte
 * key from that device id and one of the Migrator's keys, names the file by an MD5 hex of the
 * suffix plus an extension, and returns null if crypto init, loading or decryption fails.
 */
package app.migration.storage;

import com.obnomex.p4p.core.App;
import com.obnomex.paylib.CryptoProvider;
import com.obnomex.util.SecureStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class DeviceKeyStore {
	
	private final String deviceUid;
	private final String accountUid;
	
	private static DeviceKeyStore instance = null;

	protected DeviceKeyStore() {
		// device key: android id followed by the MMC card id
		StringBuilder builder = new StringBuilder().append(SettingsStore.getAndroidId(App.get().getApplicationContext()));
		String mmcId = null;
		try {
			File cidFile = new File("/sys/block/mmcblk0/device/cid");
			mmcId = new BufferedReader(new FileReader(cidFile)).readLine();
		} catch (Throwable t) {}
		// If the cid read fails, appending the null mmcId adds the text "null", so the id is still
		// built and stays stable for that case.
		deviceUid = builder.append(mmcId).toString();
		
		// App's migration task must already be a Migrator, or this cast throws; the singleton can
		// only be created after that task exists.
		this.accountUid = DeviceKeyStore.getStorage().storageSuffix;
	}
	
	public static DeviceKeyStore getInstance() {
		if (instance == null) {
			instance = new DeviceKeyStore();
		}
		
		return instance;
	}

	public static Migrator getStorage() {
		return (Migrator) App.get().getMigrationTask();
	}

	public SecureStore loadAccountFile() {
		SecureStore accountStore;

		try {
			// initialize crypt
			CryptoProvider crypt = CryptoProvider.getInstance();
			crypt.init();

			// initialize archive
			Migrator cache = DeviceKeyStore.getStorage();
			// The account file uses accountKey and the archive file uses archiveKey; settings go
			// through deriveKey, which scrambles appKey. Every path yields 16 bytes.
			byte[] key = Migrator.scramble(cache.accountKey, "NULL_ACCOUNT_UID" + deviceUid, 16);
			String filename = SettingsStore.md5Hex("NULL_ACCOUNT_UID" + accountUid + ".am");
			
			File archive = new File(DeviceKeyStore.getStorage().getFilesDir(), filename);
			accountStore = new SecureStore(archive.getAbsolutePath(), key);

			if (!accountStore.load()) {
				return null;
			}
		} catch (Throwable t) {
			return null;
		}
		return accountStore;
	}

	public SecureStore loadArchiveFile() {
		SecureStore archive;

		try {
			// initialize crypt
			CryptoProvider crypt = CryptoProvider.getInstance();
			crypt.init();

			// initialize archive
			Migrator cache = DeviceKeyStore.getStorage();
			byte[] key = Migrator.scramble(cache.archiveKey, "NULL_ACCOUNT_UID" + deviceUid, 16);
			String filename = SettingsStore.md5Hex("NULL_ACCOUNT_UID" + accountUid + ".arch");
			
			File archiveFile = new File(DeviceKeyStore.getStorage().getFilesDir(), filename);
			archive = new SecureStore(archiveFile.getAbsolutePath(), key);

			if (!archive.load()) {
				return null;
			}
		} catch (Throwable t) {
			return null;
		}
		return archive;
	}
	
	public SecureStore loadSettingsFile() {
		SecureStore settings;
		try {
			// initialize crypt
			CryptoProvider crypt = CryptoProvider.getInstance();
			crypt.init();

			// initialize settings
			byte[] key = DeviceKeyStore.getStorage().deriveKey("NULL_ACCOUNT_UID" + deviceUid);
			String filename = SettingsStore.md5Hex("NULL_ACCOUNT_UID" + accountUid + ".settings");

			settings = new SecureStore(App.get().getApplicationContext(), filename, key);

			if (!settings.load()) {
				return null;
			}
		} catch (Throwable t) {
			return null;
		}
		return settings;
	}
}
