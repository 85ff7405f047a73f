/*
 * Adapts the base media browser service to this app. It supplies the content and download managers
 * from app-level providers, names the player activity and dismissal receiver, and adds the author
 * to the track metadata. The base class calls these hooks, so each override only returns the app's
 * choice.
 */
package com.obnomex.app.engine.audio

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.support.v4.media.MediaMetadataCompat
import com.obnomex.app.audio.player.PlayerActivity
import com.obnomex.app.content.model.AudioItem
import com.obnomex.app.config.AudioDownloadProvider
import com.obnomex.app.config.AudioManagerProvider
import com.obnomex.audio.content.ContentDownloadManager
import com.obnomex.audio.content.ContentManager
import com.obnomex.audio.media.BaseMediaBrowserService
import com.obnomex.audio.media.MediaItem
import com.obnomex.p4p.core.App

class ZeitMediaBrowserService : BaseMediaBrowserService() {

	/**
	 * Both casts assume the app's component and download factory are the audio providers (BaseApp).
	 * Any other type throws ClassCastException.
	 */
	override fun createContentManager(context : Context) : ContentManager {
		return (App.get ().getAppComponent () as AudioManagerProvider).getAudioManager (context)
	}

	override fun createContentDownloadManager(context : Context) : ContentDownloadManager {
		return (App.get ().getAutoDownloadNotificationFactory () as AudioDownloadProvider).getAudioDownloadManager (context)
	}

	/**
	 * The player screen, not the app's main activity, is handed to the base service as its main
	 * activity class.
	 */
	override fun getMainActivityClass() : Class<out Activity> {
		return PlayerActivity::class.java
	}

	override fun getNotificationDissmisedReceiver() : Class<out BroadcastReceiver> {
		return NotificationDismissedReceiver::class.java
	}

	/**
	 * The base class fills the metadata first; the author key is then set only for AudioItem
	 * entries with a non-empty author, replacing any author the base set.
	 */
	override fun customizeMetadata(metadata : MediaMetadataCompat.Builder?, item : MediaItem?) {
		super.customizeMetadata(metadata, item)
		if (metadata != null && item != null ) {
			if (item is AudioItem) {
				if (item.getAuthor () != null && !item.getAuthor ().isEmpty ()) {
					metadata?.putString (MediaMetadataCompat.METADATA_KEY_AUTHOR, item.getAuthor ())
				}
			}
		}
	}
}
