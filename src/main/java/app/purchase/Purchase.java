/*
 * Models one purchase of a group subscription or of a single product, linking store data such as
 * the StoreProduct, order id and price to content-store objects. Group, issue and product may
 * start out null; they are looked up lazily from the app's content store or user issues model and
 * kept in the fields once found. Subclasses supply the ids, the product type and the activity
 * state through the abstract methods.
 */
package app.purchase;

import com.obnomex.p4p.core.App;
import com.obnomex.paylib.PurchaseManager;
import com.obnomex.paylib.StoreAdapter;
import com.obnomex.paylib.StoreProduct;
import com.obnomex.util.AppDateFormat;
import app.core.reader.model.userissues.UserIssuesModel2;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a User's Purchase.
 */

public abstract class Purchase {

	/**
	 * Sorts by purchaseTime, newest first. Comparing the values explicitly, rather than
	 * subtracting them, keeps large long differences from overflowing the int result.
	 */
	public static final Comparator<Purchase> NEWEST_FIRST = new Comparator<Purchase>() {
		@Override
		public int compare(final Purchase lhs, final Purchase rhs) {
			final long a = lhs.purchaseTime;
			final long b = rhs.purchaseTime;
			return a > b ? -1 : a < b ? 1 : 0;
		}
	};
	protected static SimpleDateFormat DATE_FORMAT = new AppDateFormat("ddMMyyyy");
	protected Date date;
	protected long purchaseTime;
	protected int purchaseType;
	protected String orderId;
	protected String originalStoreProduct;
	public AboProduct group;
	public Issue issue;
	protected Product product;
	protected boolean permanent = false;
	public StoreProduct storeProduct;
	protected String productId;

	/**
	 * Rebuilds a purchase from the four stored values that toJson writes. When a store is present,
	 * its adapter maps the raw store product to productId. Type 3 marks the purchase permanent.
	 */
	protected Purchase(final long purchaseTime, final int purchaseType, final String orderId, final String originalStoreProduct) {
		this.purchaseTime = purchaseTime;
		this.purchaseType = purchaseType;
		storeProduct = null;
		this.originalStoreProduct = originalStoreProduct;
		this.orderId = orderId;

		productId = PurchaseManager.getStore() != null ? ((StoreAdapter) PurchaseManager.getStore()).toProductId(originalStoreProduct) : originalStoreProduct;

		permanent = (this.purchaseType == 3);
	}

	/**
	 * Type 3 from the store product wins; otherwise the type is 1 for a subscribed group and 0 if
	 * not. A group without a storeProduct is rejected.
	 */
	public Purchase(AboProduct group, Issue issue) {
		this.group = group;
		this.issue = issue;
		storeProduct = this.group.storeProduct;
		if (storeProduct == null)
			throw new IllegalArgumentException();

		purchaseTime = System.currentTimeMillis();
		if (storeProduct.getType() == 3)
			purchaseType = 3;
		else
			purchaseType = this.group.subscribed ? 1 : 0;

		productId = this.group.productId;
		permanent = (purchaseType == 3);
	}

	/**
	 * Single product purchases get type 2 and stay non-permanent.
	 */
	public Purchase(Product product) {
		this.group = null;
		this.product = product;
		this.issue = this.product.getIssue();
		storeProduct = product.storeProduct;
		if (storeProduct == null)
			throw new IllegalArgumentException();

		purchaseTime = System.currentTimeMillis();
		purchaseType = 2;
		productId = this.product.productId;
	}

	public int getGroupId() {
		return group != null ? group.groupId : -1;
	}

	/**
	 * A null lookup result is not remembered, so the search repeats on the next call.
	 */
	public AboProduct getGroup() {
		if (group != null)
			return group;

		IssueGroup region = getRegion();
		if (region != null) {
			group = region.findProduct(productId);
		}
		return group;
	}

	public int getRenewalState() {
		return -1;
	}

	public Product getProduct() {
		if (product == null) {
			// Without a content store this returns null and caches nothing, so a later call can
			// still succeed.
			if (App.get().getContentStore() == null)
				return null;
			else
				product = App.get().getContentStore().getProduct(getProductKey());
		}
		return product;
	}

	public abstract int getProductKey();

	/**
	 * Reads only the issue field, not getIssue(), so the date stays null until an issue is set or
	 * loaded.
	 */
	public Date getDate() {
		if (date == null) {
			if (issue != null)
				date = issue.getDate();
		}
		return date;
	}

	public abstract int getIssueId();

	public abstract long getTimestamp();

	public String getOriginalStoreProduct() {
		return null;
	}

	public IssueGroup getRegion() {
		if (issue != null)
			return issue.getGroup();

		if (App.get().getContentStore() == null)
			return null;
		else
			return App.get().getContentStore().getGroup(getProductType());
	}

	public abstract int getProductType();

	/**
	 * Falls back in order: the content store by id, then the user issues model, then, for an
	 * unsubscribed group, the region's matching issue. The getGroup() call may also fill the group
	 * field.
	 */
	public Issue getIssue() {
		if (issue != null)
			return issue;

		if (App.get().getContentStore() == null)
			return null;


		int issueId = getIssueId();
		issue = App.get().getContentStore().getIssue(issueId);

		UserIssuesModel2 userIssuesModel = App.get().getUserIssuesPolicy().getUserIssuesModel();
		if (issue == null && userIssuesModel != null) {
			issue = userIssuesModel.findIssue(issueId);
		}

		if (issue == null) {
			IssueGroup region = getRegion();
			AboProduct group = getGroup();
			if (region != null && group != null && !group.subscribed)
				issue = region.findIssue(group);
		}
		return issue;
	}

	public String getName() {
		if (storeProduct != null)
			return storeProduct.getTitle();
		else
			return originalStoreProduct;
	}

	public String getProductId() {
		return this.productId;
	}

	public String getPriceText() {
		return storeProduct != null ? Double.toString(storeProduct.getPrice()) : null;
	}

	public String getCurrency() {
		return storeProduct != null ? storeProduct.getCurrency() : null;
	}

	public double getPrice() {
		return storeProduct != null ? storeProduct.getPrice() : -1d;
	}

	/**
	 * Returns the time the App's Purchase was executed.
	 *
	 * @return (long)
	 * The time the App's Purchase was executed.
	 */
	public long getPurchaseTime() {
		return purchaseTime;
	}

	public int getPurchaseType() {
		return purchaseType;
	}

	/**
	 * A stored order id wins. The store's id is only a fallback and is not saved into the field.
	 */
	public String getOrderId() {
		String orderId = this.orderId;
		if (orderId == null && storeProduct != null)
			orderId = storeProduct.getOrderId();
		return orderId;
	}

	public abstract boolean isActive();

	public boolean isSubscribed() {

		if (permanent)
			return false;

		if (storeProduct != null) {
			return storeProduct.getType() == 1;
		}

		// Permanent is checked first. When a store product is present, its type alone decides;
		// only without one do purchaseType 1, or the group's flag for type 2, count.
		if (getPurchaseType() == 1)
			return true;

		if (getPurchaseType() == 2) {
			if (group != null)
				return group.subscribed;
			else
				return false;
		}

		return false;
	}

	public boolean isPermanent() {
		return permanent;
	}

	/**
	 * The base getRenewalState returns -1, so here only isActive decides. Subclasses that report 0
	 * or 1 keep an inactive purchase valid.
	 */
	public boolean isValid() {
		if (isActive())
			return true;
		if (getRenewalState() == 1 || getRenewalState() == 0)
			return true;
		else if (getRenewalState() == 2 || getRenewalState() == 3)
			return false;
		else
			return false;
	}

	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("purchaseTime", purchaseTime);
		json.put("orderId", orderId);
		json.put("originalStoreProduct", originalStoreProduct);
		json.put("purchaseType", purchaseType);
		return json;
	}
}
