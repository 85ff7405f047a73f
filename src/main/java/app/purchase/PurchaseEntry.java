/*
 * Extends the base purchase record with issue id, group id and period in days. It writes them to
 * JSON after the base fields and reads them back in fromJson. isActive decides from the purchase
 * type and period whether access still holds.
 */
package app.purchase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase the store confirmed, as kept by the access service and as the platform lists it.
 */
public class PurchaseEntry extends Purchase {
	/**
	 * One day in milliseconds, 86,400,000; it is a long so that durationDays * DAY is computed in
	 * long arithmetic.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	private int issueId;
	private int groupId;
	private int durationDays;

	private PurchaseEntry(long purchaseTime, int purchaseType, String orderId, String originalStoreProduct) {
		super(purchaseTime, purchaseType, orderId, originalStoreProduct);
	}

	/** A purchase the store has just reported as paid. */
	public PurchaseEntry(AboProduct product, Issue issue) {
		super(product, issue);
		originalStoreProduct = product.productId;
		issueId = issue != null ? issue.getId() : -1;
		groupId = product.groupId;
		durationDays = product.getDurationDays();
	}

	public static PurchaseEntry fromJson(JSONObject json) throws JSONException {
		// purchaseTime, purchaseType and originalStoreProduct are required and throw JSONException
		// when missing. Order id, issue id, group id and period default to null, -1, -1 and 0.
		PurchaseEntry p = new PurchaseEntry(json.getLong("purchaseTime"), json.getInt("purchaseType"),
				json.optString("orderId", null), json.getString("originalStoreProduct"));
		p.issueId = json.optInt("issueId", -1);
		p.groupId = json.optInt("groupId", -1);
		p.durationDays = json.optInt("durationDays", 0);
		return p;
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject json = super.toJson();
		// the store gives the order id only on success, after this purchase was made
		json.put("orderId", getOrderId());
		json.put("issueId", issueId);
		json.put("groupId", groupId);
		json.put("durationDays", durationDays);
		return json;
	}

	@Override
	public int getProductKey() {
		return issueId;
	}

	@Override
	public int getIssueId() {
		return issueId;
	}

	@Override
	public long getTimestamp() {
		return purchaseTime;
	}

	@Override
	public int getProductType() {
		return groupId;
	}

	/** A subscription runs for its period from the purchase; anything else stays bought. */
	@Override
	public boolean isActive() {
		if (purchaseType != 1)
			return true;
		// For example, a 30-day period ends 2,592,000,000 ms after purchaseTime, and a period of 0
		// ends at the purchase time itself.
		return System.currentTimeMillis() < purchaseTime + durationDays * DAY;
	}
}
