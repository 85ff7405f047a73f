package com.obnomex.p4p.core;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A data source whose feed is a JSON object; subclasses read their model from {@link #json}.
 */
public class JsonResource extends FeedResult.FeedData {
	protected JSONObject json;
	protected long modifiedMillis;

	public JsonResource() {
	}

	/** A part of a loaded feed; a missing part reads as empty. */
	public JsonResource(JSONObject json) {
		this.json = json != null ? json : new JSONObject();
	}

	@Override
	public void parse(long modifiedMillis, InputStream in) throws IOException, JSONException {
		this.json = new JSONObject(readAll(in));
		this.modifiedMillis = modifiedMillis;
	}

	public JSONObject getJson() {
		return json;
	}

	static String readAll(InputStream in) throws IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; )
			out.write(buf, 0, n);
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
