/*
 * Parses the whole feed as one JSON array, ignoring modifiedMillis; malformed input throws, and
 * FeedResult turns that into a cache fallback or FAILED.
 */
package com.obnomex.p4p.core;

import com.obnomex.util.FileUtils;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A data source whose feed is a JSON array; subclasses read their model from {@link #jsonArray}.
 */
public class JsonArrayResource extends FeedResult.FeedData {
	protected JSONArray jsonArray;

	@Override
	public void parse(long modifiedMillis, InputStream in) throws IOException, JSONException {
		this.jsonArray = new JSONArray(FileUtils.readString(in));
	}
}
