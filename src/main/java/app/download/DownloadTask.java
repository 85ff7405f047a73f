/*
 * Contract for one issue or preview download: its identity, folders and files, cache clearing,
 * progress, status and starting the transfer.
 */
package app.download;

import app.purchase.Issue;

import java.io.File;

public interface DownloadTask{
	int getIssueId();
	Issue getIssue();
	File getCacheDir();
	File getDownloadDir();
	File[] listFiles();
	long clearCache();
	int getProgress(int max);
	boolean isPreview();
	int getStatus();
	boolean startDownload();
}
