/*
 * Defines the store operations PurchaseManager relies on. Each call answers once through its
 * callback with one of the RESULT codes. Store product ids are translated to app product ids
 * through toProductId.
 */
package com.obnomex.paylib;

import java.util.List;

/**
 * The device's store as the billing library uses it: it lists products, sells them and restores
 * what the account has bought. Answers arrive through the callbacks, on any thread.
 */
public abstract class StoreAdapter {
	/**
	 * Success, failure and cancellation are the three result values PurchaseManager tells apart.
	 */
	public static final int RESULT_SUCCESS = 0;
	public static final int RESULT_FAILED = 1;
	public static final int RESULT_CANCELLED = 2;

	/**
	 * Receives the store products found for a query. PurchaseManager iterates the list, so an
	 * implementation must pass an empty list, not null, when none are found.
	 */
	public interface ProductsCallback {
		void onProducts(List<StoreProduct> products);
	}

	public interface PurchaseCallback {
		/** product carries the store's order id on success. */
		void onPurchase(int result, StoreProduct product);
	}

	/**
	 * PurchaseManager reads the list only when the result is success.
	 */
	public interface RestoreCallback {
		void onRestored(int result, List<StoreProduct> purchases);
	}

	/** The app's product id of a store product id. */
	public abstract String toProductId(String storeProductId);

	public abstract void queryProduct(String productId, boolean subscription, ProductsCallback callback);

	public abstract void purchase(StoreProduct product, PurchaseCallback callback);

	public abstract void restorePurchases(RestoreCallback callback);
}
