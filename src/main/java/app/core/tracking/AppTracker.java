/*
 * Sends named usage events to Firebase Analytics through one lazily created, process-wide
 * instance.
 */
package app.core.tracking;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obnomex.p4p.core.App;

import java.io.File;

/**
 * The app's usage events, sent to the analytics service (whose collection follows the reader's
 * tracking choice, AnalyticsHelper).
 */
public class AppTracker {
	private static AppTracker instance;

	public static synchronized AppTracker getInstance() {
		if (instance == null)
			instance = new AppTracker();
		return instance;
	}

	/** The values go as parameters p0, p1, ... in their order. */
	public void trackEvent(String name, Object... values) {
		// Each value becomes a string parameter. trackEvent("x", dir, 3, null) gives p0 = the
		// dir's toString, p1 = "3" and p2 = "null".
		Bundle b = new Bundle();
		for (int i = 0; i < values.length; i++)
			b.putString("p" + i, String.valueOf(values[i]));
		FirebaseAnalytics.getInstance(App.get()).logEvent(name, b);
	}

	public void trackPageByPageDownloadFail(File pdfDir, int pageNumber, String message) {
		// Sends only the folder name, not the full path, as p0, then the page number and the
		// message.
		trackEvent("ppd_download_fail", pdfDir.getName(), pageNumber, message);
	}
}
