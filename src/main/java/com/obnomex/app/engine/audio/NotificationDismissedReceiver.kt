/*
 * Ties the base notification-dismissed receiver to a fixed app package string and the media
 * browser service in this package.
 */
package com.obnomex.app.engine.audio

import com.obnomex.audio.media.BaseMediaBrowserService

class NotificationDismissedReceiver : com.obnomex.audio.NotificationDismissedReceiver() {

	override fun getAppPackage(): String {
		return "de.zeit.print.android"
	}

	override fun getMediaBrowserServiceClass(): Class<out BaseMediaBrowserService> {
		return ZeitMediaBrowserService ::class.java
	}

}
