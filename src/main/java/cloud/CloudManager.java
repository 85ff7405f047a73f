/*
 * Runs one bookmark sync. It posts a start event and loads the store when it is a
 * V2BookmarkController. It then saves the bookmarks again, records the synced user id and marks
 * itself initialized before posting the end event.
 */
package cloud;

import app.bookmarks.BookmarkStore;

import com.obnomex.events.AppEvents;
import com.obnomex.p4p.core.App;
import com.obnomex.p4p.policies.bookmarks.cloud.V2BookmarkController;

import download.stub.CloudStubs;

/**
 * Starts the bookmark sync of the current user: the stored bookmarks are loaded and published,
 * which sends the article bookmarks to the user's TMGS bookmark service. The lists learn of the
 * start and end through evCloudManagerSyncStarted and evCloudManagerSync.
 */
public final class CloudManager {
	private static volatile boolean sInitialized;

	private CloudManager() {
	}

	public static boolean isInitialized() {
		return sInitialized;
	}

	public static synchronized void init() {
		BookmarkStore store = App.get().getBookmarkStore();
		AppEvents.post("evCloudManagerSyncStarted", store);
		if (store instanceof V2BookmarkController) {
			((V2BookmarkController) store).load();
		}
		// Saving the current bookmarks again publishes them to every list and to the service.
		store.newBookmarksModelBuilder().save(true);
		CloudStubs.setSyncedUser(App.get().getUserIdPolicy().getUserId());
		// Set before the final event, so its listeners already see isInitialized as true. Every
		// init call repeats the whole sequence.
		sInitialized = true;
		AppEvents.post("evCloudManagerSync", store);
	}
}
