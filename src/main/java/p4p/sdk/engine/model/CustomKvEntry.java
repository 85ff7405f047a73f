/*
 * Holds one immutable key-value entry with a removed flag and a modification time in milliseconds,
 * and converts it to and from JSON. fromJson reads absent fields as an empty key, false and 0.
 */
package p4p.sdk.engine.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A key-value bookmark (for example an audio item, key "aav_<parent>_<item>"). A removed entry
 * stays as a marker, so a sync can tell a removal from an entry it never had.
 */
public class CustomKvEntry {
	private final String key;
	private final String value;
	private final boolean removed;
	private final long modifiedMillis;

	public CustomKvEntry(String key, String value, boolean removed, long modifiedMillis) {
		this.key = key;
		this.value = value;
		this.removed = removed;
		this.modifiedMillis = modifiedMillis;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public boolean isRemoved() {
		return removed;
	}

	public long getModifiedMillis() {
		return modifiedMillis;
	}

	public JSONObject toJson() throws JSONException {
		return new JSONObject().put("key", key).put("value", value).put("removed", removed).put("modified", modifiedMillis);
	}

	public static CustomKvEntry fromJson(JSONObject o) {
		// isNull is true for a missing key as well as a JSON null. JSONObject.put with a null
		// value leaves the key out, so an entry written with a null value reads back as null, not
		// as an empty string.
		return new CustomKvEntry(o.optString("key"), o.isNull("value") ? null : o.optString("value"),
				o.optBoolean("removed"), o.optLong("modified"));
	}
}
