/*
 * Drives the bookmarks tab of the full app against the local content server. The test writes one
 * article bookmark through the bookmark store and one audio bookmark through BookmarksViewModel2,
 * then opens the tab. It removes each bookmark with its row button and brings it back with the
 * banner's restore button. After every step it checks the store or the view model. Articles are
 * checked first, then the audio filter button switches the tab to the audio list.
 */
package com.obnomex.app.bookmarks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.obnomex.app.MainActivity;
import com.obnomex.app.abo.BookmarksViewModel2;
import com.obnomex.app.config.AudioManagerProvider;
import com.obnomex.app.content.model.AudioIssue;
import com.obnomex.app.content.model.AudioItem;
import com.obnomex.app.engine.audio.AudioArchiveManager;
import com.obnomex.app.today.AppStart;
import com.obnomex.p4p.core.App;

import de.zeit.print.android.R;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Bookmarks tab: article and audio bookmarks listed; a removal offers its undo, which brings the bookmark back. */
@RunWith(RobolectricTestRunner.class)
public class BookmarksFragmentTest {
	@BeforeClass
	public static void startServer() throws Exception {
		// Starts the content server once, before any activity of the class is built.
		AppStart.server();
	}

	@Test
	public void bookmarksAreListedAndARemovalIsUndone() throws Exception {
		MainActivity activity = AppStart.mainActivity();
		// The audio manager is reached by casting the app component to AudioManagerProvider. Item
		// 503 can be found only after the audio catalog has loaded, hence the wait.
		AudioArchiveManager audios = ((AudioManagerProvider) App.get().getAppComponent()).getAudioManager(App.get());
		AppStart.await(() -> audios.findItem("503") != null);
		// an article and an audio bookmarked, as the article reader and the audio list keep them
		App.get().getBookmarkStore().setAvBookmark(1, 2502, "a2502-2");
		AudioItem audio = (AudioItem) audios.findItem("503");
		BookmarksViewModel2 bookmarks = new BookmarksViewModel2();
		// Audio bookmarks are keyed by the issue id of the item's parent AudioIssue together with
		// the item's guid, and every later check uses the same pair.
		int issueId = ((AudioIssue) audio.getParent()).getIssueId();
		bookmarks.setKVBookmark(issueId, audio.getGuid());

		activity.<BottomNavigationView>findViewById(R.id.bottom_nav_view).setSelectedItemId(R.id.navigation_bookmarks);
		AppStart.idle();
		// Two adapter items are expected: the header at 0 and the article at 1. The wait also
		// checks for a null adapter and for the row's view holder before reading either.
		RecyclerView articles = activity.findViewById(R.id.bookmarks_articles_recycler_view);
		// the articles tab: the bookmarked article under its header; its button removes it, the banner undoes that
		AppStart.await(() -> articles.getAdapter() != null && articles.getAdapter().getItemCount() == 2
				&& articles.findViewHolderForAdapterPosition(1) != null);
		articles.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tmgs_item_bookmark_btn).performClick();
		// The removal reaches the store asynchronously, so the test waits for hasAvBookmark to
		// turn false instead of checking at once.
		AppStart.await(() -> !App.get().getBookmarkStore().hasAvBookmark(1, 2502, "a2502-2"));
		// The toast view is the banner that holds the restore button.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.toast).getVisibility());
		activity.findViewById(R.id.restore_bookmark_button).performClick();
		AppStart.await(() -> App.get().getBookmarkStore().hasAvBookmark(1, 2502, "a2502-2"));
		// the banner slides out
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(View.GONE, activity.findViewById(R.id.toast).getVisibility());

		// the audio tab: the issue's header and its item; the item's bookmark button removes it, the banner undoes that
		activity.findViewById(R.id.audio_bookmarks_filter_button).performClick();
		RecyclerView list = activity.findViewById(R.id.bookmarks_audio_recycler_view);
		// Same layout as the article list: the header at 0 and the item at 1.
		AppStart.await(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
		list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.audio_item_bookmark_button).performClick();
		AppStart.idle();
		// Checked through the test's own BookmarksViewModel2 instance after one idle, with the
		// same issue id and guid used to set the bookmark.
		assertFalse(bookmarks.hasKVBookmark(issueId, audio.getGuid()));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.toast).getVisibility());
		activity.findViewById(R.id.restore_bookmark_button).performClick();
		AppStart.idle();
		assertTrue(bookmarks.hasKVBookmark(issueId, audio.getGuid()));
		// leaves the tab: its lists no longer lay out on the events of later tests
		activity.<BottomNavigationView>findViewById(R.id.bottom_nav_view).setSelectedItemId(R.id.navigation_today);
		AppStart.idle();
	}
}
