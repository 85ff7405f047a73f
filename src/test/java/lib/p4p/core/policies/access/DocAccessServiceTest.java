package lib.p4p.core.policies.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.purchase.AboProduct;
import app.purchase.ContentStore;
import app.purchase.Issue;

import com.obnomex.app.abo.model.AboLoginTask;
import com.obnomex.events.AppEvents;
import com.obnomex.p4p.core.App;
import com.obnomex.paylib.PurchaseManager;
import com.obnomex.paylib.store.StoreClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import lib.p4p.core.policies.startup.BaseInitializerTest;

/** Access needs a purchase the store confirmed or a login the login service accepted (the platform stand-in runs). */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseInitializerTest.TestApp.class)
public class DocAccessServiceTest {
	private final List<String> events = new ArrayList<>();
	private ContentStore store;
	private DocAccessService access;

	@Before
	public void setUp() throws Exception {
		// Issue 100 sells as issue.100 and issue 101 as issue.101; abo.monthly is the only
		// subscription.
		store = ContentStore.parse(new JSONObject("{\"groups\":[{\"id\":1,\"name\":\"G\","
				+ "\"products\":[{\"productId\":\"abo.monthly\",\"subscriptionPeriod\":30,\"available\":1,\"pdfPlaces\":[1]}],"
				+ "\"issues\":[{\"id\":100,\"releaseDate\":\"2025-01-09\",\"productId\":\"issue.100\"},"
				+ "{\"id\":101,\"releaseDate\":\"2025-01-02\",\"productId\":\"issue.101\"}]}]}"));
		access = App.get().getDocAccessService();
		for (String ev : new String[]{"evPayLibPurchaseSuccess", "evPayLibPurchaseFailed", "evExternalAboCheckStatusInvalid",
				"evExternalAboCheckStatusValid"})
			AppEvents.addListener(ev, (name, data) -> events.add(name));
	}

	private void waitFor(String event) throws InterruptedException {
		// Runs at most 200 rounds of 50 ms, about 10 seconds; each round runs what the main looper
		// has queued.
		for (int i = 0; i < 200 && !events.contains(event); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(event, events.contains(event));
	}

	@Test
	public void purchaseGrantsAccessOnlyOnTheStoresSuccess() throws Exception {
		Issue issue = store.getIssue(100);
		AboProduct product = issue.getIssueProduct(true);
		// Runs the tasks queued on the main looper before the purchase starts.
		shadowOf(Looper.getMainLooper()).idle();

		access.purchase(product, issue);
		// No approval was armed, so this first purchase must fail and grant nothing.
		waitFor("evPayLibPurchaseFailed");
		assertFalse(access.hasDocAccess(issue));

		((StoreClient) PurchaseManager.getStore()).approveNextPurchase("issue.100");
		access.purchase(product, issue);
		waitFor("evPayLibPurchaseSuccess");
		assertTrue(access.hasDocAccess(issue));
		// The purchase covers only its own issue, so 101 stays locked.
		assertFalse(access.hasDocAccess(store.getIssue(101)));
		// kept across restarts
		assertTrue(new DocAccessService().hasDocAccess(issue));
	}

	@Test
	public void onlyALoginTheServiceAcceptsGrantsAccess() throws Exception {
		Issue issue = store.getIssue(101);
		assertFalse(access.hasDocAccess(issue));

		// the stand-in login service answers 401 to a wrong password
		access.addExternalAbo(new AboLoginTask("leser@example.org", "wrong"));
		waitFor("evExternalAboCheckStatusInvalid");
		assertFalse(access.hasDocAccess(issue));
		// A rejected login is not stored as an external abo.
		assertEquals(0, access.getAllExternalAbos().size());

		access.addExternalAbo(new AboLoginTask("leser@example.org", "lesen123"));
		waitFor("evExternalAboCheckStatusValid");
		// Issue 101 was never bought, so here access comes from the accepted login alone.
		assertTrue(access.hasDocAccess(issue));
	}
}
