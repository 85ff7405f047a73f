/*
 * Dismisses the BuyFragment it was built with whenever the view it is attached to is clicked.
 */
package com.obnomex.app.buy;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {

    public final BuyFragment fragment;

    public DismissClickListener(BuyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View it) {
        BuyFragment buyFragment = fragment;
        buyFragment.dismiss();
    }
}
