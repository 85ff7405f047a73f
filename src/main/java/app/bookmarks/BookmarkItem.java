/*
 * Read-only view of one bookmark entry: the issue it belongs to, its file, length, page count,
 * timestamp, size, type, group and start page.
 */
package app.bookmarks;

import app.purchase.Issue;

import java.io.File;

public interface BookmarkItem {
	public Issue getIssue();

	public long getLength();

	public int getPageCount();

	public String getTitle();

	public File getFile();

	public long getTimestamp();

	public int getSize();

	public int getBookmarkType();

	int getGroupId();

	int getStartPage();
}
