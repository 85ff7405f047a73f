/*
 * Forwards each new product list from observed data to the static BuyFragment.onProductsChanged,
 * together with the fragment it was built for.
 */
package com.obnomex.app.buy;

import androidx.lifecycle.Observer;

import java.util.List;

public final class ProductsObserver implements Observer {

    public final BuyFragment fragment;

    public ProductsObserver(BuyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object t) {
        BuyFragment.onProductsChanged(this.fragment, (List)t);
    }
}
