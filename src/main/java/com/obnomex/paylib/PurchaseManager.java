/*
 * Connects app purchase objects to the store behind StoreAdapter and reports every outcome as an
 * AppEvents event. Callbacks arrive on the store's thread, so listeners get the events on that
 * thread. A successful purchase or restore is written to the doc access service before
 * evDocAccessUpdated is posted, which is also what makes TmgsManager drop its cached issue lists.
 */
package com.obnomex.paylib;


import app.purchase.AboProduct;
import app.purchase.PurchaseEntry;

import com.obnomex.events.AppEvents;
import com.obnomex.p4p.core.App;
import com.obnomex.paylib.store.StoreClient;

import java.util.List;

/**
 * Hands the app's product, purchase and restore requests to the store and posts the answers as
 * events: evAboProductSkuLoadingDone (the AboProduct), evPayLibPurchase-
 * Initiated/Success/Failed/Cancelled (the purchase), evRestorePurchasesDone.
 */
public class PurchaseManager {
	private static PurchaseManager instance;
	/**
	 * Created on first use. PurchaseManager only uses it through getStore.
	 */
	private static StoreAdapter store;

	public static synchronized PurchaseManager getInstance() {
		if (instance == null)
			instance = new PurchaseManager();
		return instance;
	}

	public static synchronized StoreAdapter getStore() {
		if (store == null)
			store = new StoreClient();
		return store;
	}

	public void loadDetails(final AboProduct product) {
		getStore().queryProduct(product.productId, product.subscribed, (List<StoreProduct> products) -> {
			for (StoreProduct p : products)
				if (product.productId.equals(getStore().toProductId(p.getProductId())))
					product.storeProduct = p;
			AppEvents.post("evAboProductSkuLoadingDone", product);
		});
	}

	/**
	 * The purchase counts only when the store reports success; the access service then keeps it.
	 */
	public void purchase(final PurchaseEntry purchase) {
		AppEvents.post("evPayLibPurchaseInitiated", purchase);
		// Initiated is posted before the store call, so listeners can show progress even if the
		// store answers at once.
		getStore().purchase(purchase.storeProduct, (int result, StoreProduct product) -> {
			if (result == StoreAdapter.RESULT_SUCCESS) {
				App.get().getDocAccessService().addPurchase(purchase);
				AppEvents.post("evPayLibPurchaseSuccess", purchase);
				AppEvents.post("evDocAccessUpdated", purchase);
			} else
				AppEvents.post(result == StoreAdapter.RESULT_CANCELLED ? "evPayLibPurchaseCancelled" : "evPayLibPurchaseFailed", purchase);
		});
	}

	public void restorePurchases() {
		getStore().restorePurchases((int result, List<StoreProduct> purchases) -> {
			// An empty restore posts no access update but still reports success through
			// evRestorePurchasesDone.
			if (result == StoreAdapter.RESULT_SUCCESS && !purchases.isEmpty()) {
				for (StoreProduct p : purchases)
					App.get().getDocAccessService().addRestoredPurchase(getStore().toProductId(p.getProductId()), p);
				AppEvents.post("evDocAccessUpdated", null);
			}
			AppEvents.post("evRestorePurchasesDone", result == StoreAdapter.RESULT_SUCCESS);
		});
	}
}
