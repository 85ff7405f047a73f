/*
 * Makes the auto-download notification builders, all through one helper that ensures the
 * low-importance channel exists and sets title, icon and alert-once.
 */
package lib.p4p.core.policies.audio;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.obnomex.p4p.core.App;

import java.util.List;

import app.layout.framework.policies.download.AutoDownloadNotificationFactory;
import app.purchase.Issue;

/**
 * Builds the auto-download notifications on their own channel; apps extend it with their audio
 * downloads.
 */
public class BaseAudioDownloadProvider implements AutoDownloadNotificationFactory {
	public static final String CHANNEL_ID = "autoDownload";

	protected NotificationCompat.Builder newBuilder(String title) {
		Context ctx = App.get();
		// Channels exist from API 26; an existing channel keeps its current settings.
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
			if (nm.getNotificationChannel(CHANNEL_ID) == null)
				nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Downloads", NotificationManager.IMPORTANCE_LOW));
		}
		return new NotificationCompat.Builder(ctx, CHANNEL_ID)
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle(title)
				.setOnlyAlertOnce(true);
	}

	@Override
	public NotificationCompat.Builder createAutoDownloadInitNotification() {
		// Indeterminate progress, ongoing so it cannot be swiped away while loading.
		return newBuilder("Ausgaben werden geladen").setProgress(0, 0, true).setOngoing(true);
	}

	@Override
	public NotificationCompat.Builder createAutoDownloadProgressNotification(Issue issue) {
		// Shows the loading issue's name; setOnlyAlertOnce keeps repeated updates silent.
		return newBuilder("Ausgaben werden geladen").setContentText(issue.getName()).setOngoing(true);
	}

	@Override
	public NotificationCompat.Builder createAutoDownloadFinishedNotification(List<Issue> downloaded, List<Issue> failed) {
		// 3 downloaded and 1 failed give "3 geladen, 1 fehlgeschlagen"; without failures only "3
		// geladen".
		String text = downloaded.size() + " geladen" + (failed.isEmpty() ? "" : ", " + failed.size() + " fehlgeschlagen");
		return newBuilder("Ausgaben geladen").setContentText(text)
				.setSmallIcon(android.R.drawable.stat_sys_download_done).setAutoCancel(true);
	}
}
