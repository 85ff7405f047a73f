/*
 * Sends each click to the static BuyFragment.onLoginClicked, passing along both the fragment and
 * the clicked view.
 */
package com.obnomex.app.buy;

import android.view.View;

public final class BuyClickListener implements View.OnClickListener {

    public final BuyFragment fragment;

    public BuyClickListener(BuyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View it) {
        BuyFragment.onLoginClicked(this.fragment, it);
    }
}
