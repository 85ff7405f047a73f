/*
 * Downloads the free issue 2401 through IssueOpener, then opens delete-downloads from the settings
 * tab and deletes. It checks the delete button's state, the issue's download flag and the reader's
 * issue list.
 */
package com.obnomex.app.menu.deletedownloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.purchase.Issue;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.obnomex.app.MainActivity;
import com.obnomex.app.menu.Screens;
import com.obnomex.p4p.core.App;

import de.zeit.print.android.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** "Delete all downloads" from the menu: offered once something is downloaded, then removes it from disk and the reader's issues. */
@RunWith(RobolectricTestRunner.class)
public class DeleteDownloadsFragmentTest {
	@BeforeClass
	public static void platform() throws Exception {
		Screens.platform();
	}

	@After
	public void stop() {
		Screens.stop();
	}

	@Test
	public void deletesEveryDownloadedIssue() throws Exception {
		MainActivity activity = Screens.start(true);
		// the free issue, downloaded as the archive downloads it
		Issue issue = App.get().getContentStore().getIssue(2401);
		// true only tells that the download was accepted; its completion is awaited through
		// isDownloaded.
		assertTrue(App.get().getIssueOpener().downloadIssue(issue));
		assertTrue(Screens.await(issue::isDownloaded));

		((BottomNavigationView) activity.findViewById(R.id.bottom_nav_view)).setSelectedItemId(R.id.navigation_settings);
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.menu_button_delete_all_issue).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.id.navigation_delete_downloads, Screens.destination(activity));
		// The button turns enabled once the screen has found downloads to delete, which happens
		// after the screen opens, hence the await.
		assertTrue(Screens.await(() -> activity.findViewById(R.id.delete_button).isEnabled()));

		activity.findViewById(R.id.delete_button).performClick();
		// The button turning disabled again marks the end of the delete; only then are the disk
		// state and the issue list checked.
		assertTrue(Screens.await(() -> !activity.findViewById(R.id.delete_button).isEnabled()));
		assertFalse(issue.isDownloaded());
		// Deleting also removes 2401 from the user issues model, so findIssue returns null.
		assertNull(App.get().getUserIssuesPolicy().getUserIssuesModel().findIssue(2401));
	}
}
