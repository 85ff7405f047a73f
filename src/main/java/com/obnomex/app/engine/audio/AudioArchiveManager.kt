/*
 * Keeps one list of media items that are downloaded or bookmarked, stores it in a file in the
 * download directory through FileCrypto streams, and brings it in line with the audio catalog read
 * at app start. Bookmark ids are kept apart from that list, as a comma-joined string in the shared
 * preferences "prefs". setBookmkarked and markItemAsDownloaded each update both stores. load reads
 * an int count followed by that many UTF-encoded JSON strings, and save writes the same layout, so
 * the two must change together. Lookups try the catalog first and fall back to the archived list.
 */
package com.obnomex.app.engine.audio

import android.content.Context
import android.text.TextUtils
import com.obnomex.app.content.model.AudioIssue
import com.obnomex.app.content.model.AudioItem
import com.obnomex.app.content.model.IssueCatalog
import com.obnomex.audio.content.ContentManager
import com.obnomex.audio.media.MediaItem
import com.obnomex.events.AppEvents
import com.obnomex.events.UiEventListener
import com.obnomex.p4p.core.App
import com.obnomex.util.FileCrypto
import org.json.JSONObject
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import java.nio.charset.Charset

class AudioArchiveManager (context : Context) : ContentManager(context), UiEventListener {

	/**
	 * Read and written only through FileCrypto with the configured storage key, so the two stream
	 * helpers must keep the same key encoding.
	 */
	private val mCacheFile : File
	/**
	 * An item stays here while it is downloaded or bookmarked; the contains checks before each add
	 * keep it from being added twice.
	 */
	private val mArchivedItems : MutableList<MediaItem> = mutableListOf<MediaItem> ()
	/**
	 * Null until the init feed delivers a catalog; while null, lookups use only the archived list
	 * and getDownloadeditems returns an empty list.
	 */
	private var audioDataSource : IssueCatalog? = null
	private val PREFS_BOOKMARKS_IDS : String = "prefs_bookmarks_strings"

	init {
		// The catalog may not be ready yet, so uiEvent reads it again when init finishes.
		AppEvents.addListener("evAppInitDone",this)
		var dataContainer = App.get ().getInitPolicy ()?.getFeedResult("zeitAudio")
		audioDataSource = dataContainer?.data as IssueCatalog?
		mCacheFile = File(App.get ().getDownloadStorage ().getDownloadDir (), "AudioArchive")
	}


	private fun openCacheInputStream() : InputStream? {
		if (mCacheFile != null && mCacheFile.exists ()) {
			return FileCrypto.openInputStream (mCacheFile, App.get ().getConfig().getStorageKey().toByteArray (Charset.forName ("US-ASCII")))
		}
		// With no file, load passes null to DataInputStream, readInt throws and load returns false
		// with an empty list, as on first launch.
		return null
	}

	private fun openCacheOutputStream() : OutputStream {
		if ( !mCacheFile.exists () ) {
			mCacheFile.createNewFile ()
		}
		return FileCrypto.openOutputStream (mCacheFile, App.get ().getConfig().getStorageKey().toByteArray (Charset.forName ("US-ASCII")))
	}

	override fun postEvent (sender : String?, data : String?) {
		AppEvents.post (sender, data)
	}

	private fun updateArchivedItems () {
		var modified = false;

		// Replaces entries by index, which keeps their order; the list size does not change during
		// the loop.
		for (i in 0 until mArchivedItems.size) {
			var mediaItem = mArchivedItems [i]
			var audioItem = audioDataSource?.findMedia (mediaItem.getId ())
			if (audioItem != null) {
				if (!audioItem.equalsContent (mediaItem)) {
					// The catalog copy replaces the stale one in memory only; the file keeps the
					// old data until the next save.
					mArchivedItems [i] = audioItem
					modified = true
				}
			}
		}

		// Both events are posted once per pass, not once per replaced item.
		if (modified) {
			AppEvents.post (EV_BOOKMARKS_CHANGED, null)
			AppEvents.post ("ev_downloads_changed", null)
		}
	}

	override fun load () : Boolean {
		// Cleared first, so a read that fails partway leaves only the items read before the
		// failure.
		mArchivedItems.clear ()
		var `is` : InputStream? = null
		var dis : DataInputStream? = null

		try {
			`is` = openCacheInputStream ()
			dis = DataInputStream (`is`)
			var numFolders = dis.readInt ()

			for (folderIndex in 0 until numFolders) {
				val json = dis.readUTF ()
				var obj = JSONObject(json);
				var `object` : Any? = AudioItem(obj)
				if (`object` != null && `object` is MediaItem) {
					mArchivedItems.add (`object` as MediaItem)
				}
			}
		}catch (t : Throwable) {
			return false
		}finally {
			try {
				dis?.close ()
				`is`?.close ()
			}catch (t : Throwable) {

			}
			// Posted in finally, so listeners hear it whether or not the read succeeded.
			AppEvents.post (EV_AUDIO_CONTENT_LOADED, null)
		}
		return true
	}

	/**
	 * Adding happens once per item; removing is skipped for bookmarked items so they stay
	 * archived, and persist controls both the file write and the local-access update.
	 */
	override fun markItemAsDownloaded (item : MediaItem?, downloaded : Boolean, persist : Boolean) {
		if (item == null) {
			return
		}

		if (downloaded) {
			if (!mArchivedItems.contains (item)) {
				mArchivedItems.add (item)
				if (persist) {
					save ()
					addLocalAccess(item.getParent())
				}
			}
		} else if (!isBookmarked (item.getId ())) {
			mArchivedItems.remove (item)
			if (persist) {
				save ()
				removeLocalAccess(item.getParent())
			}
		}
	}

	fun isBookmarked (id : String?) : Boolean {
		if (id == null) {
			return false
		}
		val IDS = App.get ().getSharedPreferences ("prefs", 0).getString (PREFS_BOOKMARKS_IDS, null)
		// The substring test only rejects quickly; the split compares whole ids, so "12" in
		// "112,7" passes the first test but fails the second.
		if (IDS != null && IDS.contains (id)) {
			val idsList = TextUtils.split (IDS, ",")
			return idsList.contains (id)
		}
		return false
	}

	fun setBookmkarked(id : String?, bookmkarked : Boolean)
	{
		if (id == null) {
			return
		}
		var bookmarksChanged = false
		val sharedPrefIDS = App.get ().getSharedPreferences ("prefs", 0)
		val IDS = sharedPrefIDS.getString (PREFS_BOOKMARKS_IDS, null)
		if (bookmkarked) {
			// A missing preference becomes "", which splits to an empty list, so the first
			// bookmark is stored as the id alone.
			var idsList : List<String> = TextUtils.split (IDS ?: "", ",").toList ()
			if (!idsList.contains (id)) {
				//New Entry for Bookmarks -> Store It!
				idsList = idsList.toMutableList ()
				(idsList as MutableList <String>).add (0, id)
				val modifiedIDS = TextUtils.join (",", idsList)
				val editor = sharedPrefIDS.edit ()
				editor.putString (PREFS_BOOKMARKS_IDS, modifiedIDS)
				editor.commit ()
				bookmarksChanged = true
			}

			// Runs even when the id was already bookmarked, so a repeat call restores an item
			// missing from the archive.
			val item = findItem (id)
			if (item != null && !mArchivedItems.contains (item)) {
				mArchivedItems.add (item)
				save ()
				addLocalAccess(item.getParent())
			}
		} else {
			IDS?.let {
				if (it.contains (id)) {
					var idsList = TextUtils.split (it, ",").toList ()
					if (idsList.contains (id)) {
						val modifiedList = mutableListOf <String> ()
						for (idsInList in idsList) {
							// Drops every copy of the id, not only the first.
							if (!idsInList.equals (id)) {
								modifiedList.add (idsInList)
							}
						}
						val modifiedIDS = TextUtils.join (",", modifiedList)
						val editor = sharedPrefIDS.edit ()
						editor.putString (PREFS_BOOKMARKS_IDS, modifiedIDS)
						editor.commit ()
						bookmarksChanged = true
					}
				}
			}
			val item = findItem (id)
			// A downloaded item stays archived after its bookmark is removed, the same rule
			// markItemAsDownloaded applies.
			if (item != null && mArchivedItems.contains (item) && !item.isDownloaded ()) {
				mArchivedItems.remove (item)
				save ()
				removeLocalAccess(item.getParent())
			}
		}
		// The event fires only when the stored id string changed, and carries the id.
		if (bookmarksChanged) {
			AppEvents.post (EV_BOOKMARKS_CHANGED, id)
		}
	}

	override fun uiEvent (data: String?, value: Any?): Boolean {
		if ("evAppInitDone" == data) {
			var dataContainer = App.get ().getInitPolicy ()?.getFeedResult("zeitAudio")
			audioDataSource = dataContainer?.data as IssueCatalog?
			updateArchivedItems ()
		}
		// Returns true for every event, including ones it ignores.
		return true
	}

	/**
	 * Rewrites the whole file from the current list each time.
	 */
	override fun save () : Boolean {
		var os : OutputStream? = null
		var out : DataOutputStream? = null

		try	{
			os = openCacheOutputStream()
			out = DataOutputStream (os)

			out.writeInt (mArchivedItems.size)
			for (fileObject in mArchivedItems) {
				val json = fileObject.toJson ().toString ()
				// writeUTF throws for strings longer than 65535 encoded bytes, so such an item
				// makes save return false.
				out.writeUTF (json)
			}
		}catch (t : Throwable) {
			return false
		}finally {
			try {
				out?.close ()
				os?.close ()
			}catch (t : Throwable) {

			}
		}
		return true
	}

	/**
	 * Returns the live list, not a copy, so changes made through it are what the next save writes.
	 */
	fun getArchivedItems () : MutableList<MediaItem> {
		synchronized (this) {
			return mArchivedItems
		}
	}

	/**
	 * Built from the catalog rather than the archived list, keeping only entries whose
	 * isDownloaded is true.
	 */
	override fun getDownloadeditems () : MutableList<MediaItem> {
		val downloads = mutableListOf <MediaItem> ()
		audioDataSource?.getMedias ()?.let {
			downloads.addAll (
				 it.filter { it != null && (it as MediaItem).isDownloaded () })
		}
		return downloads
	}

	override fun addLocalAccess (parentObject : Any?) {
		if (parentObject is AudioIssue) {
			App.get ().getUserIssuesPolicy ().addUserIssues (false, parentObject.getDocument ())
		}
	}

	/**
	 * The catalog match goes through findMedia; the archived fallback compares ids ignoring case.
	 */
	override fun findItem (id : String?) : MediaItem? {
		if (id == null) {
			return null
		}
		val audioItem = audioDataSource?.findMedia (id)
		if (audioItem != null) {
			return audioItem
		}
		for (item in mArchivedItems) {
			if (id.equals (item.getId (), true)) {
				return item
			}
		}
		return null
	}

	fun findItemByInterredId (interredId : String?) : MediaItem? {
		if (interredId == null) {
			return null
		}
		// This catalog comparison is case-sensitive; the archived-list one below ignores case.
		for (item in audioDataSource?.getMedias() ?: mutableListOf <AudioItem> ()) {
			if (interredId.equals (item.getInterredId ())) {
				return item
			}
		}

		for (item in mArchivedItems) {
			if (item != null && item is AudioItem  && interredId.equals (item.getInterredId (), true)) {
				return item as AudioItem?
			}
		}
		return null
	}

	fun getBookmarkIds () : List <String> {
		val sharedPrefIDS = App.get ().getSharedPreferences ("prefs", 0)
		val IDS = sharedPrefIDS.getString (PREFS_BOOKMARKS_IDS, null)

		if (IDS != null && IDS.length > 0) {
			val idsList : List<String> = TextUtils.split (IDS, ",").toList ()
			return idsList
		}
		return mutableListOf<String> ()
    }

	fun getBookmarks () : List <MediaItem> {
		val bookmarks = mutableListOf <MediaItem> ()
		// Ids with no matching item are skipped, so the result can be shorter than getBookmarkIds.
		for (bookmarkId in getBookmarkIds ()) {
			findItem (bookmarkId)?.let {
				bookmarks.add (it)
			}
		}
		return bookmarks
	}

	fun getAudioDataSource () : IssueCatalog? {
		return audioDataSource
	}

	fun setAudioDataSource (audioDataSource : IssueCatalog?) {
		this.audioDataSource = audioDataSource
	}

	companion object {
		/**
		 * Public so other components can wait for load; the bookmarks event name stays private.
		 */
		const val EV_AUDIO_CONTENT_LOADED = "AudioContentLoaded"
		private val EV_BOOKMARKS_CHANGED = "ContentBookmarksChanged"
	}
}
