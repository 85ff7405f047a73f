/*
 * Legacy encrypted settings store that loads itself on construction. If its own file fails to
 * load, it merges in the per-account settings file from DeviceKeyStore and returns what mergeFrom
 * reports. It also supplies the MD5 hex file names and the Android id used to build keys and
 * names.
 */
package app.migration.storage;

import android.content.Context;
import android.provider.Settings;

import com.obnomex.util.SecureStore;

import common.Environment;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.atomic.AtomicBoolean;

public class SettingsStore extends SecureStore {
	
	static AtomicBoolean earlyRelease = new AtomicBoolean(true);
	
	public SettingsStore(Context context, String resourceLocation, byte[] key) {
		super(context, resourceLocation, key);
		
		Environment.check();
		System.currentTimeMillis();
		
		load();
	}
	
	public static String md5Hex(String message) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(message.getBytes());
            byte[] digest = md.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i=0; i<digest.length; i++) {
            	// Masking with 0xFF avoids negative values, and the padding loop turns byte 0x0A
            	// into "0a", so the digest always gives 32 characters.
            	String m = Integer.toHexString(0xFF & digest[i]);
            	while (m.length() < 2) {
            		m = "0" + m;
            	}
                hexString.append(m);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {}
        return null;
    }

	public static String getAndroidId(final Context context) {
		String deviceUid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return deviceUid;
	}
	
	@Override
	public boolean load() {
		synchronized (this) {
			if (super.load()) {
				return true;
			}
			
			return mergeFrom(DeviceKeyStore.getInstance().loadSettingsFile());
		}
	}
}
