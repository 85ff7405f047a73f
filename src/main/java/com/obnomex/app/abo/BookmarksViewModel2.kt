/*
 * Keeps two observable values for the UI: the audio media items that have custom key-value
 * bookmarks, and the list item last delivered by the EV_TMGS_ITEM event. The list is built in init
 * and rebuilt on each bookmark update event. It reads keys from the app's bookmark store, resolves
 * them through the audio archive manager and sorts them by newest release date first, then by
 * descending item id. The other public methods are thin wrappers that change the store and save
 * after each change. They do not call updateAudioBookmarks themselves.
 */
package com.obnomex.app.abo

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obnomex.app.config.AudioManagerProvider
import com.obnomex.app.content.model.AudioIssue
import com.obnomex.app.engine.audio.AudioArchiveManager
import com.obnomex.audio.media.MediaItem
import com.obnomex.events.AppEvents
import com.obnomex.events.UiEventListener
import com.obnomex.p4p.core.App
import com.obnomex.p4p.tmgs.ListItem
import p4p.sdk.engine.model.CustomKvEntry

public class BookmarksViewModel2 : UiEventListener
{
    private val _bookmarkedMediaItems = MutableLiveData<List<MediaItem>?>()
    private val _lastRemovedTmgsBookmark = MutableLiveData<ListItem?>(null)

    public val bookmarkedMediaItems: LiveData<List<MediaItem>?> = _bookmarkedMediaItems
    public val lastRemovedTmgsBookmark: LiveData<ListItem?> = _lastRemovedTmgsBookmark

    // Listeners are added before the first load, and that load calls setValue, so this object must
    // be built on the main thread, as LiveData requires for setValue.
    init {
        AppEvents.addListener("evCloudBookmarksUpdated", this)
        AppEvents.addListener("evBookmarksUpdated", this)
        AppEvents.addListener("EV_TMGS_ITEM", this)

        updateAudioBookmarks()
    }

    // May return null when the provider has no audio manager; findItem then yields null and the
    // bookmark is skipped.
    private fun getAudioContentManager(): AudioArchiveManager?
    {
        val appConfig = App.getInstance().appComponent as AudioManagerProvider
        return appConfig.getAudioManager(App.getInstance())
    }

    // Builds the key used by hasKVBookmark, setKVBookmark and unsetKVBookmark and parsed back in
    // updateAudioBookmarks; for id 7 and article a12 it gives aav_7_a12.
    public fun generateAudioCloudKey(id: Int, articleId: String): String
    {
        return "aav_${id}_${articleId}"
    }

    public fun findItem(id: String?): MediaItem?
    {
        return getAudioContentManager()?.findItem(id)
    }

    public fun hasKVBookmark(id: Int, articleId: String): Boolean = App.getInstance().getBookmarkStore().hasCustomKVBookmark(generateAudioCloudKey(id, articleId))

    // These wrappers take the issue id before the group id, while the store takes the group id first.
    public fun hasBookmark(issueId: Int, groupId: Int, articleId: String): Boolean = App.getInstance().getBookmarkStore().hasAvBookmark(groupId, issueId, articleId)

    // Each store change here and below is followed by save(true) on a new model builder taken from
    // the same store.
    public fun setAvBookmark(issueId: Int, groupId: Int, articleId: String)
    {
        App.getInstance().getBookmarkStore().setAvBookmark(groupId, issueId, articleId)
        App.getInstance().getBookmarkStore().newBookmarksModelBuilder().save(true);
    }

    public fun unsetAvBookmark(issueId: Int, groupId: Int, articleId: String)
    {
        App.getInstance().getBookmarkStore().unsetAvBookmark(groupId, issueId, articleId)
        App.getInstance().getBookmarkStore().newBookmarksModelBuilder().save(true);
    }

    // The key is stored with a null value; hasKVBookmark checks only the key.
    public fun setKVBookmark(id: Int, articleId: String)
    {
        App.getInstance().getBookmarkStore().setCustomKVBookmark(generateAudioCloudKey(id, articleId), null)
        App.getInstance().getBookmarkStore().newBookmarksModelBuilder().save(true);
    }

    public fun unsetKVBookmark(id: Int, articleId: String)
    {
        App.getInstance().getBookmarkStore().unsetCustomKVBookmark(generateAudioCloudKey(id, articleId))
        App.getInstance().getBookmarkStore().newBookmarksModelBuilder().save(true);
    }

    // Leaves the current list untouched when the store or its bookmark list is null, so observers
    // keep the previous value.
    public fun updateAudioBookmarks()
    {
        val store = App.getInstance().getBookmarkStore()
        val bookmarks = store?.getCustomKVBookmarks<CustomKvEntry>("aav")

        if (bookmarks != null)
        {
            val mediaItems = mutableListOf<MediaItem>()

            for (bookmark in bookmarks)
            {
                if (bookmark.isRemoved()) continue

                val modelType = bookmark.getKey().split("_")[1] // model type, not used

                // The key is split on underscores: for aav_7_a12, part 1 is 7 and part 2, a12, is
                // looked up. Items the manager cannot find are dropped.
                val item = findItem(bookmark.getKey().split("_")[2])

                if (item != null)
                {
                    mediaItems.add(item)
                }
            }

            // Release date is the primary order, and item id only breaks ties between equal dates.
            // compareValues ranks null below any date, so in this reversed order items without an
            // AudioIssue parent end up last.
            mediaItems.sortWith(ReleaseDateComparator().then(ItemIdComparator()))
            _bookmarkedMediaItems.setValue(mediaItems)
        }
    }

    public fun resetLastRemovedTmgsBookmark()
    {
        _lastRemovedTmgsBookmark.setValue(null)
    }

    // Reads the ids from the held item and puts the bookmark back through setAvBookmark, which
    // takes the issue id before the group id. The held item is then cleared, so a second call does
    // nothing.
    public fun restoreLastRemovedTmgsBookmark()
    {
        val bookmark = lastRemovedTmgsBookmark.value

        if (bookmark != null)
        {
            val groupId = bookmark.getBookmark().getGroupId()
            val issueId = bookmark.getBookmark().getIssueId()
            val articleId = bookmark.getBookmark().getArticleId()

            this.setAvBookmark(issueId, groupId, articleId)
            _lastRemovedTmgsBookmark.setValue(null)
        }
    }

    /**
     * This function is part of the UiEventListener. It will be called if an event is invoked and
     * this class has been registered. In this case the bookmark update events and the tmgs item
     * event will be observed.
     *
     * @param event The name of the event that is invoked
     * @param data The data object that is transported by the event
     *
     * @return always true
     */
    override fun uiEvent(event: String?, data: Any?): Boolean
    {
        // Every event, including unknown ones, returns true. An EV_TMGS_ITEM whose data is not a
        // ListItem is ignored, and the held item stays as it was.
        when(event)
        {
            "evCloudBookmarksUpdated",
            "evBookmarksUpdated" ->
            {
                updateAudioBookmarks()
            }

            "EV_TMGS_ITEM" ->
            {
                if (data is ListItem)
                {
                    _lastRemovedTmgsBookmark.setValue(data)
                }
            }
        }

        return true
    }

    // sorts by release date of the parent issue, newest first
    class ReleaseDateComparator : Comparator<Any?>
    {
        override fun compare(o1: Any?, o2: Any?): Int
        {
            // o2 is read first, so the call becomes compareValues(date of o2, date of o1). For
            // example, if o1 has date 5 and o2 has date 2, compareValues(2, 5) is negative, so o1
            // with 5 sorts first.
            val audioO = (o2 as MediaItem?)?.parent as? AudioIssue
            val audioO1 = (o1 as MediaItem?)?.parent as? AudioIssue

            val releaseDateO1 = audioO?.getReleaseDate()
            val releaseDateO2 = audioO1?.getReleaseDate()

            return compareValues(releaseDateO1, releaseDateO2)
        }

    }

    // sorts by item id in descending order
    class ItemIdComparator : Comparator<Any?>
    {
        override fun compare(o1: Any?, o2: Any?): Int
        {
            // Same reversal: when o1 holds id 3 and o2 holds 9, compareValues(9, 3) is positive,
            // so 9 comes first.
            val itemO1 = (o2 as MediaItem?)?.itemId
            val itemO2 = (o1 as MediaItem?)?.itemId

            return compareValues(itemO1, itemO2)
        }
    }
}
