/*
 * Base for one-time migrations whose state lives in the "migrationDone" preference. The runnable
 * from createMigrationRunnable runs isMigrationRequired and marks completion only when it returns
 * true, swallowing any error. Subclasses can persist legacy credentials as an encrypted JSON
 * string under "uidModel" and then re-establish the user id policy.
 */
package app.migration;

import com.obnomex.p4p.core.App;
import com.obnomex.util.CryptoUtils;

import org.json.JSONObject;

/**
 * 
 * Base class for migration tasks.
 *
 */
public abstract class MigrationTask {
	
	public String getDeviceId() {
		return null;
	}
	
	protected abstract boolean isMigrationRequired();

	public Runnable createMigrationRunnable() {
		Runnable migrationTask = new Runnable() {
			public void run() {
				try {
					// A false result leaves the flag unset, so isMigrationPending keeps reporting
					// true until a subclass calls markMigrationDone itself.
					if (isMigrationRequired()) {
						markMigrationDone();
					}
				} catch (Throwable t) {}
			}
		};
		return migrationTask;
	}

	protected void storeCredentials(String udid, String accountUid, String ssoUid, String ssoToken) {
		JSONObject obj = new JSONObject();

		try {
			obj.put("udid", udid);
			obj.put("appId", accountUid);
			obj.put("p4pSsoId", ssoUid);
			obj.put("p4pUserSsoToken", ssoToken);

			String s = obj.toString();
			s = CryptoUtils.encrypt(s, App.get().getConfig().getUidModelKey().getBytes("US-ASCII"));
			App.get().getPreferences().edit().putString("uidModel", s).commit();
			// the session of this start was made before the migration ran: it takes the legacy id now
			App.get().getUserIdPolicy().establish();
		} catch (Throwable t) {}
	}

	public void markMigrationDone() {
		App.get().getPreferences().edit().putBoolean("migrationDone", true).commit();
	}

	public boolean isMigrationPending() {
		return !App.get().getPreferences().getBoolean("migrationDone", false);
	}
	
}
