/*
 * Keeps two lists under this object's lock: the store purchases, read lazily from the preferences
 * as a JSON array and written back on each addition and at session end, and the external
 * subscriptions that passed their last check. hasDocAccess asks in order: bought alone, a valid
 * subscription purchase for the issue's group or main group, then each external subscription. Each
 * external check runs on its own new thread, and the data is kept in a file named after the
 * subscription's class.
 */
package lib.p4p.core.policies.access;

import android.content.Context;
import android.content.SharedPreferences;

import app.purchase.AboProduct;
import app.purchase.ContentStore;
import app.purchase.Issue;
import app.purchase.IssueGroup;
import app.purchase.Purchase;
import app.purchase.PurchaseEntry;
import app.purchase.Subscription;

import com.obnomex.events.AppEvents;
import com.obnomex.p4p.core.App;
import com.obnomex.paylib.PurchaseManager;
import com.obnomex.paylib.StoreProduct;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Decides who may read an issue: the reader has access to an issue bought alone, to the issues of
 * a group with a running subscription bought in the store, and to every issue while an external
 * subscription (login) is logged in. It keeps the store's purchases (preferences "purchases") and
 * the external subscriptions' data (a file per subscription class).
 */
public class DocAccessService {
	private final List<PurchaseEntry> purchases = new ArrayList<>();
	private final List<Subscription> externalAbos = new ArrayList<>();
	/**
	 * Set before parsing, so the read happens at most once per object even if it fails.
	 */
	private boolean purchasesLoaded;

	private SharedPreferences prefs() {
		return App.get().getSharedPreferences("purchases", Context.MODE_PRIVATE);
	}

	private synchronized List<PurchaseEntry> purchases() {
		if (!purchasesLoaded) {
			purchasesLoaded = true;
			try {
				// With nothing stored the array is empty; on a JSON error the entries parsed so
				// far stay and no retry follows.
				JSONArray a = new JSONArray(prefs().getString("purchases", "[]"));
				for (int i = 0; i < a.length(); i++)
					purchases.add(PurchaseEntry.fromJson(a.getJSONObject(i)));
			} catch (JSONException ignored) {
			}
		}
		return purchases;
	}

	private synchronized void savePurchases() {
		JSONArray a = new JSONArray();
		try {
			for (PurchaseEntry p : purchases())
				a.put(p.toJson());
		} catch (JSONException e) {
			// If any entry cannot be converted, nothing is written and the preferences keep their
			// earlier value.
			return;
		}
		prefs().edit().putString("purchases", a.toString()).apply();
	}

	/** Called by the billing library once the store reported the purchase as paid. */
	public synchronized void addPurchase(PurchaseEntry purchase) {
		// No duplicate check: adding the same purchase twice stores it twice.
		purchases().add(purchase);
		savePurchases();
	}

	/** A purchase the store restored for the account; kept when the catalogue knows its product. */
	public void addRestoredPurchase(String productId, StoreProduct storeProduct) {
		ContentStore store = App.get().getContentStore();
		if (store == null)
			return;
		// The first group whose product, or a matching issue, is found wins; within the issue scan
		// the last match is taken. A group's subscription product gives an entry for that group's
		// latest issue, an issue's own product one for that issue; unknown ids add nothing.
		for (IssueGroup group : store.getGroups()) {
			AboProduct product = group.findProduct(productId);
			Issue issue = null;
			if (product == null)
				for (Issue i : store.getIssues())
					if (i.getIssueProduct(false) != null && productId.equals(i.getIssueProduct(false).productId)) {
						issue = i;
						product = i.getIssueProduct(false);
					}
			if (product != null) {
				// Attaches the store product to the catalogue product itself.
				product.storeProduct = storeProduct;
				addPurchase(new PurchaseEntry(product, issue != null ? issue : group.getLatestIssue()));
				return;
			}
		}
	}

	/** True when a valid purchase sells this issue alone. */
	public synchronized boolean isBought(Issue issue) {
		if (issue == null)
			return false;
		for (PurchaseEntry p : purchases())
			if (!p.isSubscribed() && p.getIssueId() == issue.getId() && p.isValid())
				return true;
		return false;
	}

	public boolean hasDocAccess(Issue issue) {
		if (issue == null)
			return false;
		if (isBought(issue))
			return true;
		synchronized (this) {
			IssueGroup group = issue.getGroup();
			// Without a group, the issue's own group id stands in for the main group. An issue of
			// group 12 under main group 10 opens with a subscription whose product type is 12 or
			// 10.
			int mainGroupId = group != null ? group.getMainGroup().id : issue.groupId;
			for (PurchaseEntry p : purchases())
				if (p.isSubscribed() && p.isValid() && (p.getProductType() == issue.groupId || p.getProductType() == mainGroupId))
					return true;
			for (Subscription abo : externalAbos)
				if (abo.hasDocAccess(issue))
					return true;
		}
		return false;
	}

	/**
	 * Starts the store purchase of the product for the issue; the answer comes as an event with
	 * the returned purchase. Null, and evPayLibPurchaseFailed, when the store has not listed the
	 * product yet.
	 */
	public Purchase purchase(AboProduct product, Issue issue) {
		// The entry made here is not stored; addPurchase does that once it is paid.
		if (product.storeProduct == null) {
			AppEvents.post("evPayLibPurchaseFailed", product);
			return null;
		}
		PurchaseEntry purchase = new PurchaseEntry(product, issue);
		PurchaseManager.getInstance().purchase(purchase);
		return purchase;
	}

	/** Restores the external subscriptions stored on the device; subclasses add theirs here. */
	public void loadExternalAbos() {
	}

	private File dataFile(Subscription abo) {
		// One file per subscription class: two instances of the same class share it.
		return new File(App.get().getFilesDir(), "abo_" + abo.getClass().getSimpleName());
	}

	/**
	 * Checks the subscription with its login service in the background. One just entered is
	 * checked as it is; otherwise its stored data is read first, and without any it is dropped.
	 * Posts evExternalAboInitialCheckStart, then evExternalAboCheckStatusValid, -Invalid or
	 * -FailedToCheck (all with the subscription), then evDocAccessUpdated.
	 */
	public void addExternalAbo(final Subscription abo) {
		new Thread(() -> {
			File file = dataFile(abo);
			if (!abo.isFresh()) {
				// A missing file throws and ends the thread without any event, as a false restore
				// does.
				try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
					if (!abo.restore(in))
						return;
				} catch (Exception e) {
					return;
				}
			}
			AppEvents.post("evExternalAboInitialCheckStart", abo);
			int result = abo.check();
			if (result == Subscription.LOGGED_IN) {
				synchronized (this) {
					// Removing first keeps a single entry and moves it to the end of the list.
					externalAbos.remove(abo);
					externalAbos.add(abo);
				}
				try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
					// A failed write is ignored; the subscription stays usable for this run.
					abo.store(out);
				} catch (Exception ignored) {
				}
				AppEvents.post("evExternalAboCheckStatusValid", abo);
			} else {
				// Only a rejection deletes the stored data; a failed check keeps it for the next
				// try.
				if (result == Subscription.REJECTED)
					file.delete();
				AppEvents.post(result == Subscription.REJECTED ? "evExternalAboCheckStatusInvalid" : "evExternalAboCheckStatusFailedToCheck", abo);
			}
			AppEvents.post("evDocAccessUpdated", abo);
		}, "aboCheck").start();
	}

	/** Logs the subscription out: it and its stored data are dropped. */
	public void removeExternalAbo(Subscription abo) {
		synchronized (this) {
			externalAbos.remove(abo);
		}
		dataFile(abo).delete();
		AppEvents.post("evDocAccessUpdated", abo);
	}

	public synchronized Subscription getFirstValidExternalAbo() {
		// Searches in list order, which follows the order of the last successful checks.
		for (Subscription abo : externalAbos)
			if (abo.isLoggedIn())
				return abo;
		return null;
	}

	public synchronized List<Subscription> getAllExternalAbos() {
		// A copy, so callers may iterate while checks change the list.
		List<Subscription> result = new ArrayList<>();
		for (Subscription abo : externalAbos)
			if (abo.isLoggedIn())
				result.add(abo);
		return result;
	}

	/** A new session checks the logged-in subscriptions again: one may have ended meanwhile. */
	public void onAppSessionStarted() {
		// Iterates that copy; every check starts its own thread.
		for (Subscription abo : getAllExternalAbos())
			addExternalAbo(abo);
	}

	public void onAppSessionEnded() {
		savePurchases();
	}
}
