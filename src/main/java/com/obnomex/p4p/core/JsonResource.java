/*
 * Holds a JSON object either parsed from a whole feed along with its modification time, or wrapped
 * around part of a loaded one, as AppConfig does for config and settings.
 */
package com.obnomex.p4p.core;

import com.obnomex.util.FileUtils;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A data source whose feed is a JSON object; subclasses read their model from {@link #json}.
 */
public class JsonResource extends FeedResult.FeedData {
	protected JSONObject json;
	protected long modifiedMillis;

	/**
	 * Used for parsing; json stays null until parse runs.
	 */
	public JsonResource() {
	}

	/** A part of a loaded feed; a missing part reads as empty. */
	public JsonResource(JSONObject json) {
		this.json = json != null ? json : new JSONObject();
	}

	@Override
	public void parse(long modifiedMillis, InputStream in) throws IOException, JSONException {
		this.json = new JSONObject(FileUtils.readString(in));
		this.modifiedMillis = modifiedMillis;
	}

	public JSONObject getJson() {
		return json;
	}
}
