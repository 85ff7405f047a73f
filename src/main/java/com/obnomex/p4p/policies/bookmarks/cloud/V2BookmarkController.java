/*
 * Bookmark store that keeps three things in one JSON file under the app's files directory.
 * Bookmark items sit under "items", key-value entries under "kv" and last-read pages per issue
 * under "lastRead". Public calls first run load(), which reads the file only once. Article changes
 * build a new item list and pass it through setBookmarksModel, which sets the base model and
 * rewrites the whole file. Key-value entries are never deleted, only marked removed; each change
 * posts evCloudBookmarksUpdated with the key.
 */
package com.obnomex.p4p.policies.bookmarks.cloud;

import app.bookmarks.BookmarkItem;
import app.bookmarks.BookmarkStore;
import app.bookmarks.BookmarksModel;
import app.bookmarks.BookmarksModelBuilder;

import com.obnomex.events.AppEvents;
import com.obnomex.p4p.core.App;

import org.json.JSONArray;
import org.json.JSONObject;

import p4p.sdk.engine.model.CustomKvEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's bookmark store: article and page bookmarks (the bookmarks model), key-value bookmarks
 * and last-read pages, kept in one file of the app. The model is published on every change
 * (evBookmarksUpdated), which sends the article bookmarks to the TMGS service of the user.
 */
public class V2BookmarkController extends BookmarkStore {
	private static final String FILE_NAME = "bookmarks.json";

	/**
	 * Maps an issue id to its last-read page.
	 */
	private final Map<Integer, Integer> lastReadPages = new HashMap<>();
	/**
	 * Insertion order decides the order of the file and of getCustomKVBookmarks. Replacing an
	 * existing key keeps its first position.
	 */
	private final Map<String, CustomKvEntry> kvEntries = new LinkedHashMap<>();
	private boolean loaded;

	/** Reads the stored bookmarks once, then publishes them. */
	public synchronized void load() {
		if (loaded) {
			return;
		}
		// Set before reading, so an unreadable file is not tried again and the next store()
		// overwrites it.
		loaded = true;
		List<BookmarkItem> items = new ArrayList<>();
		File f = file();
		if (f.isFile()) {
			try {
				JSONObject json = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
				JSONArray arr = json.optJSONArray("items");
				// Entries read before a parse error stay in the model and maps; the rest of the
				// file is lost.
				for (int i = 0; arr != null && i < arr.length(); i++) {
					items.add(CloudBookmark.fromJson(arr.getJSONObject(i)));
				}
				arr = json.optJSONArray("kv");
				for (int i = 0; arr != null && i < arr.length(); i++) {
					CustomKvEntry e = CustomKvEntry.fromJson(arr.getJSONObject(i));
					kvEntries.put(e.getKey(), e);
				}
				JSONObject pages = json.optJSONObject("lastRead");
				if (pages != null) {
					for (java.util.Iterator<String> it = pages.keys(); it.hasNext(); ) {
						String k = it.next();
						lastReadPages.put(Integer.parseInt(k), pages.getInt(k));
					}
				}
			} catch (Exception e) {
				App.log("P4PLib2", "bookmarks unreadable: " + e);
			}
		}
		// Calls the base setter rather than this class's override, so loading does not write the
		// file straight back.
		super.setBookmarksModel(new ItemsBuilder(items).build());
	}

	private File file() {
		return new File(App.get().getFilesDir(), FILE_NAME);
	}

	/**
	 * Rewrites the whole file on every change; a failure is logged only, and the in-memory state
	 * keeps the change.
	 */
	private synchronized void store() {
		try {
			JSONArray items = new JSONArray();
			for (BookmarkItem item : currentItems()) {
				// Only CloudBookmark items are written; other BookmarkItem kinds in the model are
				// gone after the next start.
				if (item instanceof CloudBookmark) {
					items.put(((CloudBookmark) item).toJson());
				}
			}
			JSONArray kv = new JSONArray();
			for (CustomKvEntry e : kvEntries.values()) {
				kv.put(e.toJson());
			}
			JSONObject pages = new JSONObject();
			for (Map.Entry<Integer, Integer> e : lastReadPages.entrySet()) {
				pages.put(String.valueOf(e.getKey()), e.getValue());
			}
			JSONObject json = new JSONObject().put("items", items).put("kv", kv).put("lastRead", pages);
			File f = file();
			// Writing to a temporary file and renaming it over the old one means a crash during
			// the write leaves the previous file intact.
			File tmp = new File(f.getPath() + ".tmp");
			try (FileOutputStream out = new FileOutputStream(tmp)) {
				out.write(json.toString().getBytes(StandardCharsets.UTF_8));
			}
			if (!tmp.renameTo(f)) {
				throw new java.io.IOException("cannot replace " + f);
			}
		} catch (Exception e) {
			App.log("P4PLib2", "bookmarks not stored: " + e);
		}
	}

	private List<BookmarkItem> currentItems() {
		BookmarksModel model = super.getBookmarksModel();
		// Gives the model's own list when there is one, so callers that change it copy it first
		// (see setAvBookmark).
		return model == null || model.getItems() == null ? new ArrayList<>() : model.getItems();
	}

	@Override
	public BookmarksModel getBookmarksModel() {
		load();
		return super.getBookmarksModel();
	}

	/** A builder holding the current bookmarks, so saving it keeps them (and publishes them again). */
	@Override
	public BookmarksModelBuilder newBookmarksModelBuilder() {
		load();
		return new ItemsBuilder(currentItems());
	}

	@Override
	public void setBookmarksModel(BookmarksModel model) {
		// load() runs first, so the stored items are read before the file is rewritten with the
		// new model.
		load();
		super.setBookmarksModel(model);
		store();
	}

	@Override
	public synchronized int getLastReadPage(int issueId) {
		load();
		Integer page = lastReadPages.get(issueId);
		// An issue never opened gives page 0.
		return page == null ? 0 : page;
	}

	@Override
	public synchronized void setLastReadPage(int issueId, int pageNum) {
		load();
		lastReadPages.put(issueId, pageNum);
		store();
	}

	/** Bookmarks an article: groupId, then its issue, then the article id. */
	@Override
	public synchronized void setAvBookmark(int groupId, int issueId, String articleId) {
		// A bookmark that already exists changes nothing and publishes nothing.
		if (hasAvBookmark(groupId, issueId, articleId)) {
			return;
		}
		List<BookmarkItem> items = new ArrayList<>(currentItems());
		items.add(CloudBookmark.article(groupId, issueId, articleId));
		// Publishing a fresh list both sets the model and stores it to the file.
		publish(items);
	}

	@Override
	public synchronized void unsetAvBookmark(int groupId, int issueId, String articleId) {
		load();
		List<BookmarkItem> items = new ArrayList<>();
		for (BookmarkItem item : currentItems()) {
			// Drops every matching article bookmark, and still publishes when nothing matched.
			if (!(item instanceof CloudBookmark && ((CloudBookmark) item).isArticle(groupId, issueId, articleId))) {
				items.add(item);
			}
		}
		publish(items);
	}

	@Override
	public synchronized boolean hasAvBookmark(int groupId, int issueId, String articleId) {
		load();
		for (BookmarkItem item : currentItems()) {
			if (item instanceof CloudBookmark && ((CloudBookmark) item).isArticle(groupId, issueId, articleId)) {
				return true;
			}
		}
		return false;
	}

	private void publish(List<BookmarkItem> items) {
		setBookmarksModel(new ItemsBuilder(items).build());
	}

	/** The entries (removed ones too) whose key starts with "<type>_". */
	@SuppressWarnings("unchecked")
	@Override
	public synchronized <T> List<T> getCustomKVBookmarks(String type) {
		load();
		List<T> list = new ArrayList<>();
		for (CustomKvEntry e : kvEntries.values()) {
			if (e.getKey().startsWith(type + "_")) {
				// The unchecked cast means T must be CustomKvEntry or a supertype, or the caller
				// gets a ClassCastException. A type of "audio" matches "audio_12" but not
				// "audiobook".
				list.add((T) e);
			}
		}
		return list;
	}

	@Override
	public synchronized void setCustomKVBookmark(String key, String value) {
		load();
		// Replaces any earlier entry for the key, a removed one included, which makes it active
		// again with a new time.
		kvEntries.put(key, new CustomKvEntry(key, value, false, System.currentTimeMillis()));
		store();
		AppEvents.post("evCloudBookmarksUpdated", key);
	}

	@Override
	public synchronized boolean hasCustomKVBookmark(String key) {
		load();
		CustomKvEntry e = kvEntries.get(key);
		return e != null && !e.isRemoved();
	}

	@Override
	public synchronized void unsetCustomKVBookmark(String key) {
		load();
		CustomKvEntry e = kvEntries.get(key);
		// A missing or already removed key stores nothing and posts no event.
		if (e != null && !e.isRemoved()) {
			// Keeps the old value and marks the entry removed with the current time.
			kvEntries.put(key, new CustomKvEntry(key, e.getValue(), true, System.currentTimeMillis()));
			store();
			AppEvents.post("evCloudBookmarksUpdated", key);
		}
	}

	private static class ItemsBuilder extends BookmarksModelBuilder {
		ItemsBuilder(List<BookmarkItem> from) {
			// Fills the inherited items list with a copy of the given items, so later changes to
			// that list do not reach the builder.
			items.addAll(from);
		}
	}
}
