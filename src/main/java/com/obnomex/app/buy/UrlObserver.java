/*
 * Keeps the test subscription button pointed at the most recent URL from observed data.
 */
package com.obnomex.app.buy;

import androidx.lifecycle.Observer;

public final class UrlObserver implements Observer {

    public final BuyFragment fragment;

    public UrlObserver(BuyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object t) {
        BuyFragment buyFragment = fragment;
        String uri = (String)t;
        // Each emission replaces the button's listener, so a click opens the URL from the latest
        // emission only.
        buyFragment.getBinding().buyTestAboButton.setOnClickListener(new AboLinkClickListener(buyFragment, uri));
    }
}
