/*
 * Wraps one InitResult for the rest of the app: the app data and its JSON sections are read
 * through it, and the data sources are indexed by key at construction so later lookups are map
 * gets. App keeps the latest one as its app state.
 */
package com.obnomex.p4p.core;

import java.util.HashMap;
import java.util.Map;

import app.purchase.ContentStore;
import lib.p4p.core.model.AppData;

import org.json.JSONObject;

/**
 * The app's state after a start-up pass: the app data with its config and settings and the data
 * sources loaded with it. Handed to listeners with evAppInitDone.
 */
public class AppConfig {
	private final InitResult result;
	/**
	 * A later source with the same key replaces an earlier one.
	 */
	private final Map<String, FeedResult<FeedResult.FeedData>> sources = new HashMap<>();

	public AppConfig(InitResult result) {
		this.result = result;
		for (FeedResult<FeedResult.FeedData> r : result.getDataSources())
			sources.put(r.getKey(), r);
	}

	public AppData getInfo() {
		return result.getAppData();
	}

	public String getAppIdentifier() {
		return getInfo().getAppIdentifier();
	}

	/** The "config" object: the app's web links. */
	public JsonResource getConfig() {
		// Each call wraps anew, and a missing section reads as an empty object, so opt lookups
		// give their defaults.
		return new JsonResource(getInfo().getJson().optJSONObject("config"));
	}

	public Settings getSettings() {
		return new Settings(getInfo().getJson().optJSONObject("settings"));
	}

	/** The content store ("p4pPdfPlaces" data source), null when it could not be loaded. */
	public ContentStore getPdfPlaces() {
		FeedResult<FeedResult.FeedData> r = sources.get("p4pPdfPlaces");
		// Any status but FAILED, LOADING included, returns the data cast to ContentStore.
		return r != null && r.getStatus() != FeedResult.Status.FAILED ? (ContentStore) r.getData() : null;
	}

	public FeedResult<FeedResult.FeedData> getFeedResult(String key) {
		return sources.get(key);
	}

	/** Ready once the server was asked (or its answer fell back to the cache). */
	public boolean isReady() {
		// A FAST pass, which reads only the cache, gives false.
		return result.getState() == InitResult.State.FULL;
	}

	public boolean isSessionActive() {
		return App.get().isSessionActive();
	}

	/** The "settings" object of the app data. */
	public static class Settings extends JsonResource {
		Settings(JSONObject json) {
			super(json);
		}

		public boolean isSecureDownload() {
			return json.optBoolean("secureDownload", false);
		}

		public boolean isPpdEnabled() {
			return json.optBoolean("ppdEnabled", false);
		}

		public JSONObject getFeedbackEmails() {
			JSONObject e = json.optJSONObject("feedbackEmails");
			return e != null ? e : new JSONObject();
		}
	}
}
