/*
 * Immutable bookmark record that V2BookmarkController keeps in its model and writes to its file as
 * JSON. It fills the BookmarkItem slots by reuse. getLength gives the creation time in seconds and
 * getTimestamp gives it in milliseconds. getSize, getPageCount and getStartPage all give the start
 * page. article() makes an article bookmark, and isArticle() finds it again by type, group, issue
 * and article id, ignoring the time.
 */
package com.obnomex.p4p.policies.bookmarks.cloud;

import app.bookmarks.BookmarkItem;
import app.purchase.ContentStore;
import app.purchase.Issue;

import com.obnomex.p4p.core.App;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * One synced bookmark: 2 a page, 3 a page with a note (the note file), 6 an article
 * ("AV" bookmark: group, issue and article id). An article bookmark keeps its issue id in the
 * page slot too, where the store's setAvBookmark(group, issue, article) puts it.
 */
public class CloudBookmark implements BookmarkItem {
	public static final int TYPE_PAGE = 2;
	public static final int TYPE_NOTE = 3;
	public static final int TYPE_ARTICLE = 6;

	protected final int bookmarkType;
	protected final int groupId;
	protected final int issueId;
	protected final int startPage;
	protected final String articleId;
	protected final String title;
	protected final File file;
	/** Creation time in seconds, as the server orders bookmarks by it. */
	protected final long createdAt;

	public CloudBookmark(int bookmarkType, int groupId, int issueId, int startPage, String articleId, String title, File file, long createdAt) {
		this.bookmarkType = bookmarkType;
		this.groupId = groupId;
		this.issueId = issueId;
		this.startPage = startPage;
		this.articleId = articleId;
		this.title = title;
		this.file = file;
		this.createdAt = createdAt;
	}

	public static CloudBookmark article(int groupId, int issueId, String articleId) {
		// The start page is set to the issue id, and the time is the current second.
		return new CloudBookmark(TYPE_ARTICLE, groupId, issueId, issueId, articleId, null, null, System.currentTimeMillis() / 1000);
	}

	public boolean isArticle(int groupId, int issueId, String articleId) {
		return bookmarkType == TYPE_ARTICLE && this.groupId == groupId && this.issueId == issueId
				&& (articleId == null ? this.articleId == null : articleId.equals(this.articleId));
	}

	@Override
	public Issue getIssue() {
		ContentStore store = App.get().getContentStore();
		// Gives null while the app has no content store, or when the store returns no issue for
		// this id.
		return store == null ? null : store.getIssue(issueId);
	}

	public int getIssueId() {
		return issueId;
	}

	public String getArticleId() {
		return articleId;
	}

	/** The bookmark's time (seconds); TMGS takes it as the entry's timestamp. */
	@Override
	public long getLength() {
		return createdAt;
	}

	@Override
	public int getPageCount() {
		return startPage;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public File getFile() {
		return file;
	}

	@Override
	public long getTimestamp() {
		// Seconds times 1000: createdAt 1700000000 gives 1700000000000 ms.
		return createdAt * 1000;
	}

	/** The page of a page bookmark; TMGS takes it as the entry's page index. */
	@Override
	public int getSize() {
		return startPage;
	}

	@Override
	public int getBookmarkType() {
		return bookmarkType;
	}

	@Override
	public int getGroupId() {
		return groupId;
	}

	@Override
	public int getStartPage() {
		return startPage;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof CloudBookmark)) return false;
		CloudBookmark b = (CloudBookmark) o;
		// Title and file are left out. createdAt is compared, so the same article bookmarked in
		// two different seconds gives two unequal bookmarks.
		return bookmarkType == b.bookmarkType && groupId == b.groupId && issueId == b.issueId && startPage == b.startPage
				&& createdAt == b.createdAt && java.util.Objects.equals(articleId, b.articleId);
	}

	@Override
	public int hashCode() {
		// Hashes the same fields that equals compares, so equal bookmarks share a hash.
		return java.util.Objects.hash(bookmarkType, groupId, issueId, startPage, articleId, createdAt);
	}

	public JSONObject toJson() throws JSONException {
		// A null article id, title or file is put as null, and org.json drops such keys from the
		// object.
		return new JSONObject().put("type", bookmarkType).put("groupId", groupId).put("issueId", issueId)
				.put("startPage", startPage).put("articleId", articleId).put("title", title)
				.put("file", file == null ? null : file.getPath()).put("createdAt", createdAt);
	}

	public static CloudBookmark fromJson(JSONObject o) {
		// isNull is true for absent keys as well, so missing strings come back as null. Missing
		// numbers become 0 through optInt and optLong, so an object without "type" gives type 0.
		return new CloudBookmark(o.optInt("type"), o.optInt("groupId"), o.optInt("issueId"), o.optInt("startPage"),
				o.isNull("articleId") ? null : o.optString("articleId"), o.isNull("title") ? null : o.optString("title"),
				o.isNull("file") ? null : new File(o.optString("file")), o.optLong("createdAt"));
	}
}
