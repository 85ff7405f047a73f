/*
 * Combines two sources: the download flags are read from App's current state on every call and are
 * false while none is loaded, while the id and keys come from the AppSettings given at
 * construction, which App.onCreate makes right after createAppSettings.
 */
package com.obnomex.p4p.core;

/**
 * How issues are fetched (the app data's settings) and the keys the app's own files are
 * encrypted with (the app's settings).
 */
public class DownloadConfig {
	private final AppSettings settings;

	DownloadConfig(AppSettings settings) {
		this.settings = settings;
	}

	/** Secure downloads name the device, app and account; off until the app data says so. */
	public boolean isSecureDownload() {
		AppConfig state = App.get().getAppState();
		return state != null && state.getSettings().isSecureDownload();
	}

	/** Page-by-page download of PDF issues. */
	public boolean isPpdEnabled() {
		AppConfig state = App.get().getAppState();
		return state != null && state.getSettings().isPpdEnabled();
	}

	public String getAppId() {
		return settings.getApplicationId();
	}

	public String getUidModelKey() {
		return settings.getUserIdModelPassword();
	}

	public String getFileKey() {
		return settings.getGeneralModelPassword();
	}

	public String getStorageKey() {
		return settings.getCachePassword();
	}
}
