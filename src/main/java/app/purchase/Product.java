/*
 * Pairs a fixed product id with an issue; the store's details are attached later through the
 * mutable storeProduct field.
 */
package app.purchase;

import com.obnomex.paylib.StoreProduct;

/**
 * A single product of the product catalogue and the issue it sells.
 */
public class Product {
	public final String productId;
	public StoreProduct storeProduct;
	private final Issue issue;

	public Product(String productId, Issue issue) {
		this.productId = productId;
		this.issue = issue;
	}

	public Issue getIssue() {
		return issue;
	}
}
