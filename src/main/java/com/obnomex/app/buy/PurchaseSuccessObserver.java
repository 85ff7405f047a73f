/*
 * Watches purchase results and dismisses the BuyFragment when a purchase succeeds.
 */
package com.obnomex.app.buy;

import androidx.lifecycle.Observer;

import com.obnomex.app.abo.BuyResult;

public final class PurchaseSuccessObserver implements Observer {

    public final BuyFragment fragment;

    public PurchaseSuccessObserver(BuyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object t) {
        BuyFragment buyFragment = fragment;
        BuyResult it = (BuyResult)t;
        // Only PURCHASE_SUCCESS closes the fragment; any other result, including null, is ignored
        // and the fragment stays open.
        if (it == BuyResult.PURCHASE_SUCCESS) {
            buyFragment.dismiss();
        }
    }
}
