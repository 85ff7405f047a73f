/*
 * Returns the notification manager for the App instance; it relies on App.get(), which stays null
 * until App.onCreate has run.
 */
package com.obnomex.common;

import androidx.core.app.NotificationManagerCompat;

import com.obnomex.p4p.core.App;

/**
 * System services for code that runs outside a screen (workers).
 */
public final class Bootstrap {
	private Bootstrap() {
	}

	public static NotificationManagerCompat getNotificationManager() {
		return NotificationManagerCompat.from(App.get());
	}
}
