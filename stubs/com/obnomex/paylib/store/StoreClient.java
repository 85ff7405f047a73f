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
import java.util.UUID;

public class StoreClient extends StoreAdapter {
	private String approvedProductId;

	/** For tests: the next purchase of this product is reported as paid. */
	public synchronized void approveNextPurchase(String productId) {
		approvedProductId = productId;
	}

	@Override
	public String toProductId(String storeProductId) {
		return storeProductId;
	}

	/** Lists the product under its own id; with no store account there is no price to show. */
	@Override
	public void queryProduct(String productId, boolean subscription, ProductsCallback callback) {
		callback.onProducts(Collections.singletonList(new StoreProduct(productId, subscription ? 1 : 2, productId, Double.NaN, "EUR")));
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
