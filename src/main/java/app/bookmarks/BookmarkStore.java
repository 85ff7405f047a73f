/*
 * Abstract bookmark store that keeps the current bookmarks model under the store's own lock.
 * Last-read pages, Av bookmarks and custom KV bookmarks are left to subclasses, which persist them
 * however they choose.
 */
package app.bookmarks;

import com.obnomex.events.AppEvents;

import java.util.List;

public abstract class BookmarkStore {
	private BookmarksModel mBookmarksModel;

	public BookmarksModel getBookmarksModel() {
		synchronized (this) {
			return mBookmarksModel;
		}
	}

	public BookmarksModelBuilder newBookmarksModelBuilder() {
		return new BookmarksModelBuilder();
	}

	public abstract int getLastReadPage(int issueId);
	public abstract void setLastReadPage(int issueId, int pageNum);

	public abstract void setAvBookmark(int issueId, int pageNum, String assetId);
	public abstract void unsetAvBookmark(int issueId, int pageNum, String assetId);
	public abstract boolean hasAvBookmark(int issueId, int pageNum, String assetId);
	
	public void onEnterBookmarksScreen() {}

	public abstract <T extends Object> List<T> getCustomKVBookmarks(String type);
	public abstract void setCustomKVBookmark(String type, String value);
	public abstract boolean hasCustomKVBookmark(String value);
	public abstract void unsetCustomKVBookmark(String value);

	/**
	 * The assignment and the evBookmarksUpdated post happen inside one lock, so two concurrent
	 * setters cannot post their models in an order different from the order they stored them.
	 */
	public void setBookmarksModel(BookmarksModel model) {
		synchronized (this) {
			AppEvents.post("evBookmarksUpdated", mBookmarksModel = model);
		}
	}
}
