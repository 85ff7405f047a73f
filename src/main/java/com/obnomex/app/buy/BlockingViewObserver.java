/*
 * Shows the BuyFragment's blocking overlay while the observed in-progress flag is true and hides
 * it when the flag is false.
 */
package com.obnomex.app.buy;

import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.Observer;

import com.obnomex.app.issue.ViewUtils;

public final class BlockingViewObserver implements Observer {

    public final BuyFragment fragment;

    public BlockingViewObserver(BuyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object t) {
        BuyFragment buyFragment = fragment;
        // The value is unboxed on the next use, so a null emission throws NullPointerException
        // instead of hiding the view.
        Boolean inprogess = (Boolean)t;
        FrameLayout blockingView = buyFragment.getBinding().blockingView;
        ViewUtils.setVisible((View)blockingView, inprogess.booleanValue());
    }
}
