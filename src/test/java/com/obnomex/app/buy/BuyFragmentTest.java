/*
 * Drives the buy sheet through the app's issue opener and checks three things: what the sheet
 * offers, what a purchase grants, and where the trial link leads. The helper open routes an issue
 * to the sheet and drains the main looper. It then asserts the buy destination and returns the
 * view of the fragment on top. Screens does the platform setup, start, navigation lookup and the
 * polling waits. The single test reuses one activity for three openings, and each later opening
 * comes after the sheet has been left, first by a back-stack pop and then by a confirmed purchase.
 */
package com.obnomex.app.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.purchase.Issue;

import com.obnomex.app.MainActivity;
import com.obnomex.app.menu.Screens;
import com.obnomex.events.AppEvents;
import com.obnomex.p4p.core.App;
import com.obnomex.paylib.PurchaseManager;
import com.obnomex.paylib.store.StoreClient;

import de.zeit.print.android.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The buy sheet offers the issue and, for a group's latest issue only, its subscriptions; a purchase the store does
 * not confirm grants nothing and leaves the sheet open, a confirmed one grants the issue and closes it. The trial link
 * opens the trial page.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyFragmentTest {
	@BeforeClass
	public static void platform() throws Exception {
		Screens.platform();
	}

	/**
	 * Runs after every test, whether it passed or failed, so Screens is torn down before the next
	 * test starts.
	 */
	@After
	public void stop() {
		Screens.stop();
	}

	/**
	 * Idling the main looper runs the queued work, so navigation has settled before the
	 * destination is checked and before the top fragment's view is taken.
	 */
	private static View open(MainActivity activity, Issue issue) {
		App.get().getIssueOpener().openPublication(activity, issue, null, activity, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.id.navigation_buy, Screens.destination(activity));
		return Screens.top(activity).requireView();
	}

	@Test
	public void buysOnlyWhatTheStoreConfirms() throws Exception {
		MainActivity activity = Screens.start(true);
		Issue older = App.get().getContentStore().getIssue(2501), latest = App.get().getContentStore().getIssue(2502);
		RecyclerView products = open(activity, older).findViewById(R.id.products_recycler_view);
		// The older issue offers one product, the issue alone. The group's latest offers three:
		// the issue and its subscriptions.
		assertEquals(1, products.getAdapter().getItemCount());
		// Popping leaves the buy sheet, so the next open starts from the screen beneath it.
		Screens.nav(activity).popBackStack();
		View sheet = open(activity, latest);
		products = sheet.findViewById(R.id.products_recycler_view);
		assertEquals(3, products.getAdapter().getItemCount());

		// the issue product, first in the list, is offered as this issue; the store stand-in answers unpaid
		assertTrue(((TextView) products.getChildAt(0).findViewById(R.id.buy_product_button)).getText().toString()
				.startsWith(activity.getString(R.string.singlePurchaseDecription)));
		// Collects the names of purchase-failed events so the wait below can see the failure
		// arrive; the listener stays registered for the rest of the test.
		List<String> failed = new ArrayList<>();
		AppEvents.addListener("evPayLibPurchaseFailed", (name, data) -> failed.add(name));
		products.getChildAt(0).performClick();
		// The failure event and the hidden blocking view together mark the end of the purchase
		// flow; only then do the destination and access checks mean anything.
		assertTrue(Screens.await(() -> !failed.isEmpty() && !sheet.findViewById(R.id.blocking_view).isShown()));
		assertEquals(R.id.navigation_buy, Screens.destination(activity));
		assertFalse(App.get().getDocAccessService().hasDocAccess(latest));

		((StoreClient) PurchaseManager.getStore()).approveNextPurchase(latest.getIssueProduct(true).productId);
		// With the next purchase of the latest issue's product approved, this second click
		// succeeds and the sheet navigates away, which the wait observes.
		products.getChildAt(0).performClick();
		assertTrue(Screens.await(() -> Screens.destination(activity) != R.id.navigation_buy));
		assertTrue(App.get().getDocAccessService().hasDocAccess(latest));
		// A confirmed purchase also adds issue 2502 to the user's issues model.
		assertNotNull(App.get().getUserIssuesPolicy().getUserIssuesModel().findIssue(2502));

		// The purchase closed the sheet, so the older issue can be opened again to reach its trial
		// link.
		open(activity, older).findViewById(R.id.buy_test_abo_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.id.navigation_in_app_browser_dialog, Screens.destination(activity));
		// The dialog receives its page under url_bundle_key; only the path ending is checked,
		// since the host part comes from the platform's base.
		assertTrue(Screens.nav(activity).getCurrentBackStackEntry().getArguments().getString("url_bundle_key").endsWith("/pages/trial.html"));
	}
}
