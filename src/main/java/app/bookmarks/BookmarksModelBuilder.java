/*
 * Mutable editing copy of a bookmarks model. removeItem edits the list, build snapshots it into a
 * new model, and save publishes that snapshot to the bookmark store on the app executor.
 */
package app.bookmarks;

import com.obnomex.p4p.core.App;

import java.util.ArrayList;
import java.util.List;

public class BookmarksModelBuilder {
	protected List<BookmarkItem> items = new ArrayList<>();
	protected List<BookmarkItem> removedItems = new ArrayList<>();

	protected boolean dirty = false;

	public BookmarksModel build() {
		BookmarksModel model = new BookmarksModel();
		model.items = new ArrayList<>(items);
		return model;
	}

	public void save(boolean force) {
		if (!dirty && !force)
			return;

		final Runnable saveTask = new Runnable() {
			public void run() {
				try {
					// The snapshot is taken when the task runs, not when save is called, so edits
					// made in between are included.
					BookmarksModel model = BookmarksModelBuilder.this.build();
					App.get().getBookmarkStore().setBookmarksModel(model);
				}
				catch (Throwable e) { }
			}
		};

		App.get().getExecutor().execute(saveTask);
	}

	public boolean removeItem(BookmarkItem it) {
		// Marks the builder dirty even when the item is absent, so a later save(false) still
		// publishes.
		dirty = true;

		final int index = items.indexOf(it);
		if (index < 0)
			return false;

		removedItems.add(items.get(index));
		items.remove(index);

		return true;
	}
}
