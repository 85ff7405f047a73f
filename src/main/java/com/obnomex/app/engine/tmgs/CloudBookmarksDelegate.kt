/*
 * Bridges the app's cloud bookmark store to the TMGS bookmark interface: adding writes an
 * article's place, document and article ids into the store, reading turns each CloudBookmark into
 * a TmgsTopicEntry, and removal edits a builder of the stored model and saves it. Each entry built
 * by getBookmarks keeps its source CloudBookmark in tag, which the remove methods cast back. A
 * bookmarks update re-runs the last bookmarks query (or the start load), and the two sync events
 * switch the sync status on and off.
 */
package com.obnomex.app.engine.tmgs

import android.net.Uri
import com.obnomex.events.AppEvents
import com.obnomex.events.UiEventListener
import com.obnomex.p4p.core.App
import com.obnomex.p4p.policies.bookmarks.cloud.CloudBookmark
import com.obnomex.p4p.tmgs.TMGSFilter
import com.obnomex.p4p.tmgs.TmgsArticleRef
import com.obnomex.p4p.tmgs.TmgsBookmarksIO
import com.obnomex.p4p.tmgs.TmgsControllerBase
import com.obnomex.p4p.tmgs.TmgsManager
import com.obnomex.p4p.tmgs.TmgsQuery
import com.obnomex.p4p.tmgs.TmgsTopicEntry

/**
 * mAppCallback supplies the app and SSO ids put into the organize query in uiEvent.
 */
class CloudBookmarksDelegate(protected var mAppCallback: TmgsControllerBase): TmgsBookmarksIO(), UiEventListener {

    init {
        AppEvents.addListener("evBookmarksUpdated",this)
        AppEvents.addListener("evCloudManagerSyncStarted",this)
        AppEvents.addListener("evCloudManagerSync",this)
    }

    override fun addBookmark(g: TmgsArticleRef?): TmgsTopicEntry? {
        // A null reference adds nothing and yields null.
        if(g==null){
            return null
        }
        val e = TmgsTopicEntry(g)
        App.get().bookmarkStore.setAvBookmark(e.pdfPlaceId,e.documentId,e.articleId)
        return e
    }

    override fun getBookmarks(): MutableList<TmgsTopicEntry?> {
        val list = ArrayList<TmgsTopicEntry?>()
        // Items of any other class in the model are dropped here.
        val l = App.get().bookmarkStore.bookmarksModel.items.filterIsInstance<CloudBookmark>()
        val hm: MutableMap<String,TmgsTopicEntry?> = HashMap()
        l.forEach {
            var e: TmgsTopicEntry? = null
            // bookmarkType picks the entry kind: 2 gives 1 and 3 gives 2 (built with a file URI),
            // 6 gives 3 (also indexed by articleId), and any other type leaves e null so it is
            // skipped; a type-6 bookmark with articleId "a1" adds one list entry and hm["a1"].
            if(it.bookmarkType==2){
                e = TmgsTopicEntry(1,it.getIssue(),it.getSize(),it.getLength(),Uri.fromFile(it.getFile()).toString())
            }
            else if(it.bookmarkType==3){
                e = TmgsTopicEntry(2,it.getIssue(),it.getSize(),it.getLength(),Uri.fromFile(it.getFile()).toString())
            }
            else if(it.bookmarkType==6){
                e = TmgsTopicEntry(3,it.getStartPage(),it.articleId,it.groupId,it.getLength())
                // A duplicate articleId keeps only the last entry in the map while the list keeps
                // both.
                hm.put(it.articleId,e)
            }
            e?.apply {
                // tag keeps the source bookmark so the remove methods can find it in the model.
                this.tag = it
                list.add(this)
            }
        }
        // The article-id map is replaced on every call, so it reflects only the latest read.
        mBookmarkedArticlesById = hm
        return list
    }

    override fun removeBookmark(e: TmgsTopicEntry?): Boolean {
        // Entries without a tag are refused with false.
        if(e!=null && e.tag!=null){
            val builder = App.get().bookmarkStore.bookmarksModel.toBuilder()
            // The cast throws if tag holds something other than a CloudBookmark.
            builder.removeItem(e.tag as CloudBookmark)
            builder.save(false)
            return true
        }
        return false
    }

    override fun removeBookmarks(bookmarksToRemove: List<TmgsTopicEntry?>): Boolean {
        // An empty list returns false without touching the store; otherwise the result is true
        // even if every item was skipped.
        if(bookmarksToRemove.size==0){
            return false
        }
        val builder = App.get().bookmarkStore.bookmarksModel.toBuilder()
        bookmarksToRemove.forEach {
            if(it!=null && it.tag!=null){
                builder.removeItem(it.tag as CloudBookmark)
            }
        }
        // One save covers all removals, with true where the single removal passes false.
        builder.save(true)
        return true
    }

    override fun saveAndSync() {
        // Saves a fresh builder from newBookmarksModelBuilder rather than the current model's
        // toBuilder.
        App.get().bookmarkStore.newBookmarksModelBuilder().save(true)
    }

    override fun uiEvent(eventName: String, data: Any): Boolean {
        // With no previous bookmarks query the start load runs; otherwise the organize query is
        // rebuilt with fresh bookmarks and the last query's filter, or a default filter when it
        // had none.
        if(eventName=="evBookmarksUpdated"){
            if(TmgsManager.get()!=null){
                if(TmgsManager.get().lastBookmarksQuery==null){
                    TmgsManager.get().loadBookmarksOnStart(false)
                }
                else{
                    val lastQuery = TmgsManager.get().lastBookmarksQuery
                    var filter = TMGSFilter.FilterState().build()
                    val builder = TmgsQuery.Builder()
                    builder.setType(TmgsQuery.QueryType.BOOKMARKS_ORGANIZE)
                    builder.setAppId(mAppCallback.appId)
                    builder.setSsoId(mAppCallback.ssoid)
                    // this.bookmarks calls getBookmarks, which also refreshes
                    // mBookmarkedArticlesById.
                    builder.setBookmarks(this.bookmarks)
                    if(lastQuery!=null && lastQuery.filter!=null){
                        filter = lastQuery.filter
                    }
                    builder.setFilter(filter)

                    builder.build().loadFromServerAndCache("BOOKMARKS_ORGANIZE")
                }
            }
        }
        else if(eventName=="evCloudManagerSyncStarted"){
            updateSyncStatus(true)
        }
        else if(eventName=="evCloudManagerSync"){
            updateSyncStatus(false)
        }
        // Every event, handled or not, reports true.
        return true
    }
}
