/*
 * Holds the app's fixed identifiers and keys plus one configurable platform base URL. initialize()
 * builds them into a single instance in the static field get. It also derives the login service
 * URL from that base, so it must run before get or Urls.LOGIN_SERVICE is read; until then both are
 * null.
 */
package com.obnomex.app;

/**
 * The app's platform settings and keys, read through {@link #get} once {@link #initialize()} ran.
 *
 * The platform base URL is the one setting that names a server: the system property
 * {@code app.baseUrl}, by default the content server stand-in on this machine (stubs/server).
 * The credentials and keys are plain values of that stand-in's choosing (stubs/data/config.json):
 * the HTTP user and password guard the app data, the model, cache and legacy keys only encrypt
 * the app's own files on this device.
 */
public class AppConfig {
	public static final String BASE_URL_PROPERTY = "app.baseUrl";
	public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8580";

	/**
	 * Null until initialize() runs; each call replaces it with a new instance.
	 */
	public static AppConfig get;

	public final String APP_VERSION = "1.0";
	public final String APPLICATION_ID = "newspaper-reader";
	public final String PLATFORM_BASE_URL_PROD;
	public final String P4P_APP_DATA_URL_PATH = "/p4p/appdata.json";
	public final String HTTP_USERNAME = "reader-app";
	public final String HTTP_PASSWORD = "stand-in-pass";
	public final String USER_ID_MODEL_PASSWORD = "stand-in-user-id-key";
	public final String GENERAL_MODEL_PASSWORD = "stand-in-model-key";
	public final String ACCESS_MODEL_PASSWORD = "stand-in-access-key";
	public final String CACHE_PASSWORD = "stand-in-cache-key";
	/* The billing stand-in signs nothing, so there is no store key to check against. */
	public final String GOOGLE_PUBLIC_KEY = "";
	public final String LEGACY_APP_ID = "stand-in-legacy-app-key";
	public final String LEGACY_PASSWORD = "stand-in-legacy-archive-key";
	public final String LEGACY_USER_NAME = "stand-in-legacy-account-key";
	public final String LEGACY_DATA_PATH = "stand-in-legacy-device-salt";

	/**
	 * Only one trailing slash is removed, so a base ending in "/" gives LOGIN_SERVICE the base
	 * followed by a single "/login".
	 */
	private AppConfig(String baseUrl) {
		// Paths are appended to the base URL, so it carries no trailing slash.
		PLATFORM_BASE_URL_PROD = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
	}

	/** Reads the base URL setting; later calls read it again (tests point it at their server). */
	public static void initialize() {
		get = new AppConfig(System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL));
		// Derived after the new instance is set, so it follows the latest base URL.
		Urls.LOGIN_SERVICE = get.PLATFORM_BASE_URL_PROD + "/login";
	}

	public static class Urls {
		public static String LOGIN_SERVICE;
	}
}
