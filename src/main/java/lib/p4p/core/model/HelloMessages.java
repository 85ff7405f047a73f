/*
 * Holds a JSON array of messages; each load picks the first one whose shown flag in the app
 * preferences is unset and shows it on the main thread through the init policy. The flag, keyed by
 * SHOWN_PREFIX plus the message id, is set just before showing, so each id shows at most once.
 * migrated builds an instance from the legacy app's stored file, whose messages go to the in-app
 * popup instead.
 */
package lib.p4p.core.model;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.obnomex.events.AppEvents;
import com.obnomex.p4p.core.App;

import com.obnomex.util.FileCrypto;
import com.obnomex.util.FileUtils;

import java.io.File;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The platform's hello messages: each one is shown once, the next time the app starts with a
 * screen to show it on.
 */
public class HelloMessages {
	static final String SHOWN_PREFIX = "helloMessageShown_";

	private final JSONArray messages;
	/** The legacy app's in-app messages, which show in their own popup. */
	private final boolean inapp;

	public HelloMessages(JSONArray messages) {
		this(messages, false);
	}

	private HelloMessages(JSONArray messages, boolean inapp) {
		this.messages = messages;
		this.inapp = inapp;
	}

	/**
	 * The in-app messages the migration kept from the legacy app ("imm" in the app data folder, in
	 * the hello messages' form); null when there are none.
	 */
	public static HelloMessages migrated() {
		File f = new File(App.get().getDownloadStorage().getFilesDir(), "imm");
		if (!f.isFile())
			return null;
		// The file is decrypted with the config's file key; any failure, a malformed array
		// included, is logged and gives null.
		try (InputStream in = FileCrypto.openInputStream(f, App.get().getConfig().getFileKey())) {
			return new HelloMessages(new JSONArray(FileUtils.readString(in)), true);
		} catch (Exception e) {
			App.log("HelloMessages", "migrated in-app messages unreadable: " + e);
			return null;
		}
	}

	/** Shows the first message not yet shown and tells listeners the messages changed. */
	public void load() {
		SharedPreferences prefs = App.get().getPreferences();
		for (int i = 0; i < messages.length(); i++) {
			JSONObject m = messages.optJSONObject(i);
			// Null entries and marked messages are skipped; messages sharing an id share one flag.
			if (m == null || prefs.getBoolean(SHOWN_PREFIX + m.optString("id"), false))
				continue;
			final Bundle args = new Bundle();
			args.putString("id", m.optString("id"));
			args.putString("title", m.optString("title"));
			args.putString("text", m.optString("text"));
			args.putString("url", m.optString("url", null));
			final String key = SHOWN_PREFIX + m.optString("id");
			new Handler(Looper.getMainLooper()).post(() -> {
				// Without a screen the message stays unshown for the next start; the fast and the full
				// pass may both have posted it before either ran.
				if (App.get().getCurrentActivity() == null || prefs.getBoolean(key, false))
					return;
				prefs.edit().putBoolean(key, true).apply();
				if (inapp)
					App.get().getInitPolicy().showInappMessagePopup(args);
				else
					App.get().getInitPolicy().showHelloMessagePopup(args);
			});
			// One message is posted per call; the rest wait for later loads.
			break;
		}
		// Posted on every call, even when nothing was left to show.
		AppEvents.post("evHelloMessagesUpdated", this);
	}
}
