package com.obnomex.app.archive.all;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;

import app.purchase.Issue;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.obnomex.app.MainActivity;
import com.obnomex.app.abo.model.AboLoginTask;
import com.obnomex.app.today.AppStart;
import com.obnomex.p4p.core.App;

import de.zeit.print.android.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** All issues, edit mode (J12): a selection can be taken back, the committed one removes the download. */
@RunWith(RobolectricTestRunner.class)
public class AllArchiveEditModeTest {
	@BeforeClass
	public static void startServer() throws Exception {
		AppStart.server();
	}

	@Test
	public void selectedDownloadIsDeletedAndASelectionCanBeTakenBack() throws Exception {
		MainActivity activity = AppStart.mainActivity();
		NavController nav = AppStart.nav(activity);
		AppStart.await(() -> App.get().getContentStore() != null && App.get().getContentStore().getIssueById(2401) != null);
		// a subscriber's login: every issue may be downloaded
		App.get().getDocAccessService().addExternalAbo(new AboLoginTask("leser@example.org", "lesen123"));
		AppStart.await(() -> App.get().getContentStore().getIssueById(2401).hasAccess());
		activity.<BottomNavigationView>findViewById(R.id.bottom_nav_view).setSelectedItemId(R.id.navigation_archive);
		AppStart.idle();
		activity.findViewById(R.id.archive_navigate_to_all_issues).performClick();
		AppStart.idle();
		assertEquals(R.id.navigation_all_archive, nav.getCurrentDestination().getId());

		// an issue downloaded; the downloaded filter shows its year and itself
		Issue issue = App.get().getContentStore().getIssueById(2401);
		assertTrue(App.get().getIssueOpener().downloadIssue(issue));
		AppStart.await(issue::isDownloaded);
		activity.findViewById(R.id.downloaded_issues_filter_button).performClick();
		RecyclerView grid = activity.findViewById(R.id.issues_recycler_view);
		AppStart.await(() -> grid.getAdapter().getItemCount() == 2 && grid.findViewHolderForAdapterPosition(1) != null);

		activity.findViewById(R.id.delete_button).performClick();
		AppStart.idle();
		View tile = grid.findViewHolderForAdapterPosition(1).itemView;
		tile.performClick();
		AppStart.idle();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.issues_toast_remove).getVisibility());
		// a second tap takes the selection back
		tile.performClick();
		AppStart.idle();
		assertNotEquals(View.VISIBLE, activity.findViewById(R.id.issues_toast).getVisibility());

		// selected again and removed: the download goes, the downloaded filter is left empty
		tile.performClick();
		AppStart.idle();
		activity.findViewById(R.id.issues_toast_button).performClick();
		AppStart.await(() -> !issue.isDownloaded());
		AppStart.await(() -> activity.findViewById(R.id.issues_empty_downloaded).getVisibility() == View.VISIBLE);
	}
}
