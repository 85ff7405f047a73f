/*
 * Supplied through createAppSettings as the first step of App.onCreate; App builds its user agent
 * from the id and version, and DownloadConfig passes on the id, model passwords and cache password
 * as keys.
 */
package com.obnomex.p4p.core;

/**
 * The platform settings an app supplies (BaseApp.createAppSettings): where the platform is, how to
 * sign in to it and the keys for the app's own files.
 */
public interface AppSettings {
	String getAppVersion();

	String getApplicationId();

	boolean isTestEnvironment();

	boolean isProduction();

	String getUserIdModelPassword();

	String getGeneralModelPassword();

	String getAccessModelPassword();

	String getCachePassword();

	String getHttpUsername();

	String getHttpPassword();

	String getAppDataUrlPath();

	String getAppPackage();

	String getGooglePublicKey();

	String getPlatformBaseUrl();
}
