/*
 * Stand-in for the device's store (in-app billing). There is no store on this host and no billing
 * library is served, so this one lists the products it is asked for and answers every purchase and
 * every restore as not paid. Only a test's own call (approveNextPurchase) makes it report one
 * purchase as paid.
 */
package com.obnomex.paylib.store;

import com.obnomex.paylib.StoreAdapter;
import com.obnomex.paylib.StoreProduct;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class StoreClient extends StoreAdapter {
	private final Map<String, double[]> prices = new HashMap<>();
	private String approvedProductId;

	/** Sets the price the store lists a product at; a product without one is listed at NaN. */
	public synchronized void setPrice(String productId, double price) {
		prices.put(productId, new double[]{price});
	}

	/** For tests: the next purchase of this product is reported as paid. */
	public synchronized void approveNextPurchase(String productId) {
		approvedProductId = productId;
	}

	@Override
	public String toProductId(String storeProductId) {
		return storeProductId;
	}

	@Override
	public synchronized void queryProduct(String productId, boolean subscription, ProductsCallback callback) {
		double[] price = prices.get(productId);
		callback.onProducts(Collections.singletonList(new StoreProduct(productId, subscription ? 1 : 2, productId,
				price != null ? price[0] : Double.NaN, "EUR")));
	}

	@Override
	public void purchase(StoreProduct product, PurchaseCallback callback) {
		boolean approved;
		synchronized (this) {
			approved = product.getProductId().equals(approvedProductId);
			if (approved)
				approvedProductId = null;
		}
		if (approved) {
			product.setOrderId(UUID.randomUUID().toString());
			callback.onPurchase(RESULT_SUCCESS, product);
		} else
			callback.onPurchase(RESULT_FAILED, product);
	}

	@Override
	public void restorePurchases(RestoreCallback callback) {
		callback.onRestored(RESULT_FAILED, Collections.emptyList());
	}
}
