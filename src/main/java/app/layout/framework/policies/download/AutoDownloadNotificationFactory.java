/*
 * Supplies the builders for the start, per-issue progress and summary notifications that the
 * auto-download worker shows.
 */
package app.layout.framework.policies.download;

import androidx.core.app.NotificationCompat;

import java.util.List;

import app.purchase.Issue;

/**
 * The notifications the auto-download worker shows while it fetches new issues.
 */
public interface AutoDownloadNotificationFactory {
	NotificationCompat.Builder createAutoDownloadInitNotification();

	NotificationCompat.Builder createAutoDownloadProgressNotification(Issue issue);

	/**
	 * Receives the issues that downloaded and those that failed, so one notification can report
	 * both.
	 */
	NotificationCompat.Builder createAutoDownloadFinishedNotification(List<Issue> downloaded, List<Issue> failed);
}
