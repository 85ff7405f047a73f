/*
 * establish loads the installation id by decrypting the stored JSON with the configured key. If
 * there is none, it creates a random UUID and stores it encrypted together with the app id. It
 * then posts evUserIdEstablished. getUserId pairs that id with the session cookie, read anew on
 * every call, so a later login or logout shows up without another establish.
 */
package p4p.user.session.id;

import android.content.SharedPreferences;

import com.obnomex.events.AppEvents;
import com.obnomex.p4p.core.App;
import com.obnomex.util.CryptoUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.json.JSONObject;

/**
 * The installation's user id, kept encrypted under "uidModel" in the app's preferences (the form
 * MigrationTask writes a legacy id in); the first start makes one. The session id is the login
 * cookie the login stores.
 */
public class UserSession {
	static final String PREF_KEY = "uidModel";
	static final String COOKIE_PREFS = "app_cookies";
	static final String SESSION_COOKIE = "zeit_sso_session_201501";

	/**
	 * Null until establish has run; getUserId returns null while it is.
	 */
	private String udid;

	/** Reads or makes the id, then posts evUserIdEstablished. */
	public void establish() {
		SharedPreferences prefs = App.get().getPreferences();
		byte[] key = App.get().getConfig().getUidModelKey().getBytes(StandardCharsets.US_ASCII);
		String stored = prefs.getString(PREF_KEY, null);
		if (stored != null) {
			try {
				udid = new JSONObject(CryptoUtils.decrypt(stored, key)).optString("udid", null);
			} catch (Exception e) {
				// An unreadable stored value leaves udid null, so a new id is made below and
				// overwrites it.
				App.log("UserSession", "stored user id unreadable: " + e);
			}
		}
		if (udid == null) {
			udid = UUID.randomUUID().toString();
			try {
				JSONObject o = new JSONObject().put("udid", udid).put("appId", App.get().getConfig().getAppId());
				// apply writes in the background. If encryption fails, the id lives only in memory
				// and the next start makes a different one.
				prefs.edit().putString(PREF_KEY, CryptoUtils.encrypt(o.toString(), key)).apply();
			} catch (Exception e) {
				App.log("UserSession", "user id not stored: " + e);
			}
		}
		// Posted only after udid is set, so listeners never receive a null UserId here.
		AppEvents.post("evUserIdEstablished", getUserId());
	}

	/** Null before establish(). */
	public UserId getUserId() {
		if (udid == null)
			return null;
		String sso = App.get().getSharedPreferences(COOKIE_PREFS, 0).getString(SESSION_COOKIE, null);
		return new UserId(udid, App.get().getConfig().getAppId(), sso);
	}
}
