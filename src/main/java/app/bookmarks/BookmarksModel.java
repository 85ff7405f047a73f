/*
 * Holds a list of bookmark items, and toBuilder copies that list into a fresh builder taken from
 * the app's bookmark store for editing.
 */
package app.bookmarks;

import com.obnomex.p4p.core.App;

import java.util.List;

public class BookmarksModel {
	protected List<BookmarkItem> items;

	public List<BookmarkItem> getItems() {
		return items;
	}

	public BookmarksModelBuilder toBuilder() {
		BookmarksModelBuilder ret = App.get().getBookmarkStore().newBookmarksModelBuilder();

		ret.items.clear();
		ret.items.addAll(this.items);

		return ret;
	}
}
