/*
 * Runs the whole app in Robolectric against the local content server, which is started once for
 * the class. The test buys issue 2501 with the store client set to approve that purchase, then
 * works through the UI. It opens the settings tab's archive button and checks the bought-archive
 * screen and its grid. A tap on the grid downloads the issue and opens the reader, and the
 * restore-purchases button is tried last. Every step waits through AppStart.await or AppStart.idle
 * before its checks.
 */
package com.obnomex.app.archive.all;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;

import app.purchase.Issue;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.obnomex.app.MainActivity;
import com.obnomex.app.today.AppStart;
import com.obnomex.p4p.core.App;
import com.obnomex.paylib.PurchaseManager;
import com.obnomex.paylib.store.StoreClient;

import de.zeit.print.android.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My bought issues, from the account tab: only the issue bought, downloaded and opened on a tap; restore purchases offered. */
@RunWith(RobolectricTestRunner.class)
public class AllBoughtArchiveTest {
	@BeforeClass
	public static void startServer() throws Exception {
		// Starts the content server once, before any activity of the class is built.
		AppStart.server();
	}

	@Test
	public void boughtIssueIsListedAndOpens() throws Exception {
		MainActivity activity = AppStart.mainActivity();
		NavController nav = AppStart.nav(activity);
		// Both parts of the condition are needed: while the store is still null, getIssueById
		// alone would throw, and the && stops evaluation first.
		AppStart.await(() -> App.get().getContentStore() != null && App.get().getContentStore().getIssueById(2501) != null);
		Issue bought = App.get().getContentStore().getIssueById(2501);
		// The result is discarded, so the call is made only for its effect. The idle that follows
		// lets any work it queued finish before the purchase.
		bought.getIssueProduct(true);
		AppStart.idle();
		((StoreClient) PurchaseManager.getStore()).approveNextPurchase("issue.2501");
		App.get().getDocAccessService().purchase(bought.getIssueProduct(true), bought);
		// Waits until the issue reports itself bought, because the purchase may be processed after
		// purchase() returns.
		AppStart.await(bought::isBought);

		// The bought archive is reached from the settings tab's archive button, not from the
		// archive tab.
		activity.<BottomNavigationView>findViewById(R.id.bottom_nav_view).setSelectedItemId(R.id.navigation_settings);
		AppStart.idle();
		activity.findViewById(R.id.menu_button_archive).performClick();
		AppStart.idle();
		assertEquals(R.id.navigation_all_bought_archive, nav.getCurrentDestination().getId());
		assertEquals(activity.getString(R.string.all_bought_archive_header), ((TextView) activity.findViewById(R.id.all_archive_header)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.restore_purchases).getVisibility());

		// its year's header and the one issue bought
		RecyclerView grid = activity.findViewById(R.id.issues_recycler_view);
		// Two adapter items are expected: the year header at 0 and the bought issue at 1. The view
		// holder check waits until that row is laid out, so the click has a view to hit.
		AppStart.await(() -> grid.getAdapter().getItemCount() == 2 && grid.findViewHolderForAdapterPosition(1) != null);
		// not yet downloaded: downloaded on the tap, then opened
		grid.findViewHolderForAdapterPosition(1).itemView.performClick();
		// The wait is on the navigation. isDownloaded is checked right after it, so the download
		// must be complete by the time the reader is shown.
		AppStart.await(() -> nav.getCurrentDestination().getId() == R.id.navigation_html_reader);
		assertTrue(bought.isDownloaded());
		// The reader's back stack entry carries the issue id as the int argument issueId.
		assertEquals(2501, nav.getBackStackEntry(R.id.navigation_html_reader).getArguments().getInt("issueId"));

		// Going up returns to the bought archive, whose restore button must lead to the
		// restore-purchases destination.
		nav.navigateUp();
		AppStart.idle();
		activity.findViewById(R.id.restore_purchases).performClick();
		AppStart.idle();
		assertEquals(R.id.navigation_restore_purchases, nav.getCurrentDestination().getId());
	}
}
