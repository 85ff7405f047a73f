/*
 * A store product linked to a group or an issue. Its price comes from a StoreProduct that is
 * requested through the billing manager. A class-wide set records which product ids belong to
 * single issues.
 */
package app.purchase;

import com.obnomex.paylib.PurchaseManager;
import com.obnomex.paylib.StoreProduct;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * A product the store sells: a subscription of a group (period in days) or one issue (period 1).
 * Its store details arrive later through the billing library (evAboProductSkuLoadingDone).
 */
public class AboProduct {
	/**
	 * Filled from within the package; lookups compare exact product id strings.
	 */
	private static final Set<String> issueProductIds = new HashSet<>();

	public final Object owner;
	public String productId;
	public int groupId = -1;
	public int available = 1;
	/**
	 * True for any positive period, including the period 1 of a single issue.
	 */
	public boolean subscribed;
	public StoreProduct storeProduct;
	protected final int subscriptionPeriod;

	public AboProduct(Object owner, String productId, int subscriptionPeriod) {
		this.owner = owner;
		this.productId = productId;
		this.subscriptionPeriod = subscriptionPeriod;
		subscribed = subscriptionPeriod > 0;
	}

	static synchronized void addIssueProductId(String productId) {
		issueProductIds.add(productId);
	}

	/** True for the product id of a single issue the content store lists. */
	public static synchronized boolean isIssueProductId(String productId) {
		return issueProductIds.contains(productId);
	}

	public int getDurationDays() {
		return subscriptionPeriod;
	}

	public void loadSkuDetails() {
		// Only hands this product to PurchaseManager; getPrice stays null until storeProduct is
		// set.
		PurchaseManager.getInstance().loadDetails(this);
	}

	public void loadDetails() {
		loadSkuDetails();
	}

	public StoreProduct getSkuDetails() {
		return storeProduct;
	}

	public StoreProduct getProductDetails() {
		return storeProduct;
	}

	/** The store's price with its currency, null until the details are loaded, "--" unpriced. */
	public String getPrice() {
		if (storeProduct == null)
			return null;
		if (Double.isNaN(storeProduct.getPrice()))
			return "--";
		// Locale.GERMANY formats with a decimal comma and two places. A price of 4.99 with
		// currency "EUR" gives "4,99 EUR".
		return String.format(Locale.GERMANY, "%.2f %s", storeProduct.getPrice(), storeProduct.getCurrency());
	}

	@Override
	public String toString() {
		return productId;
	}
}
