/*
 * Writes an encrypted legacy settings file in the layout Migrator reads, then runs the migration
 * runnable directly on the test thread. It checks the taken-over user id and storage path, and
 * that the migration finishes without a device id. Both tests first wait for the app's own start,
 * then clear migrationDone so a new task sees pending work.
 */
package app.migration.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.obnomex.app.AppConfig;
import com.obnomex.app.BaseApp;
import com.obnomex.p4p.core.App;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import server.ContentServer;

/** The legacy app's settings store hands its device id and account to the app's user id; its storage path comes along. */
@RunWith(RobolectricTestRunner.class)
public class MigratorTest {
	@BeforeClass
	public static void startServer() throws Exception {
		// Same local server as the app tests, so the app start in readyApp can complete.
		System.setProperty("app.baseUrl", "http://127.0.0.1:" + new ContentServer().start(0));
	}

	/** The legacy store: IV, then AES/CBC of the entry count and each entry's number, length and bytes. */
	private static void writeLegacySettings(Context app, String[][] entries) throws Exception {
		// The same device string both names the file and feeds the key, so the reader finds and
		// opens it only if both match.
		String device = "NULL_ACCOUNT_UID" + SettingsStore.getAndroidId(app);
		// The key material comes from Migrator itself, so writer and reader derive the same bytes.
		byte[] key = Migrator.scramble(AppConfig.get.LEGACY_APP_ID, device, 16);
		ByteArrayOutputStream plain = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(plain);
		// Layout of the plain text: the entry count, then for each entry its number, its length
		// and its bytes.
		out.writeInt(entries.length);
		for (String[] e : entries) {
			out.writeInt(Integer.parseInt(e[0]));
			// The length is the char count, which equals the byte count only for ASCII values such
			// as these.
			out.writeInt(e[1].length());
			out.write(e[1].getBytes("UTF-8"));
		}
		// The IV is written in clear as the file's first 16 bytes, where the reader takes it back.
		byte[] iv = new byte[16];
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// The AES key is the first 16 bytes of the SHA-256 of the key material, giving AES-128.
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key), 16), "AES"),
				new IvParameterSpec(iv));
		// The file name is the MD5 hex of the device string plus "settings", in the app's files
		// directory.
		try (FileOutputStream f = new FileOutputStream(new File(app.getFilesDir(), SettingsStore.md5Hex(device + "settings")))) {
			f.write(iv);
			f.write(c.doFinal(plain.toByteArray()));
		}
	}

	/** The app once the start's own loading has ended, so that it cannot reach into a later test's app. */
	private static BaseApp readyApp() throws InterruptedException {
		BaseApp app = (BaseApp) App.get();
		// Idles the main looper until the app state is ready or 15 seconds pass, sleeping 20 ms
		// between passes.
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end
				&& (app.getAppState() == null || !app.getAppState().isReady()); Thread.sleep(20))
			shadowOf(Looper.getMainLooper()).idle();
		return app;
	}

	@Test
	public void legacyIdAndStoragePathAreTakenOver() throws Exception {
		BaseApp app = readyApp();
		writeLegacySettings(app, new String[][]{{"17", "legacy-udid"}, {"11", "legacy-app"}, {"15", "sso-1"}, {"16", "token-1"}});
		// The path goes into the separate appPreferences file; the test expects it copied into the
		// app's own preferences.
		app.getSharedPreferences("appPreferences", 0).edit().putString("prefP4PStoragePrimaryStoragePath", "/sdcard/legacy").commit();
		// Without this, the flag set by the app's own start would make the new task report nothing
		// pending.
		app.getPreferences().edit().putBoolean("migrationDone", false).commit();

		Migrator task = (Migrator) app.createMigrationTask();
		assertTrue(task.isMigrationPending());
		// Running the runnable directly makes the migration finish before the asserts below.
		task.createMigrationRunnable().run();

		assertFalse(task.isMigrationPending());
		assertEquals("/sdcard/legacy", app.getPreferences().getString("prefP4PStoragePrimaryStoragePath", null));
		// the running session takes the legacy id at once, not only from the next start
		assertEquals("legacy-udid", app.getUserIdPolicy().getUserId().getUdid());
	}

	@Test
	public void legacyStoreWithoutDeviceIdFinishes() throws Exception {
		BaseApp app = readyApp();
		// no device id (entry 17) stored, and the test host has no wlan0 to derive one from
		writeLegacySettings(app, new String[][]{{"11", "legacy-app"}});
		app.getPreferences().edit().putBoolean("migrationDone", false).commit();

		Migrator task = (Migrator) app.createMigrationTask();
		task.createMigrationRunnable().run();

		// Not pending any more means the run recorded completion even though no device id was
		// found.
		assertFalse(task.isMigrationPending());
	}
}
