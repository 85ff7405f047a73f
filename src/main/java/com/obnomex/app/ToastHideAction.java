/*
 * End action for the toast slide-out that sets the toast's visibility to 8, View.GONE, so the
 * toast leaves the layout once it is off screen.
 */
package com.obnomex.app;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ToastHideAction
implements Runnable {
    public final View toastView;

    public ToastHideAction(View view) {
        this.toastView = view;
    }

    @Override
    public final void run() {
        View view = this.toastView;
        int zeroValue = MainActivity.ZERO_VALUE;
        Intrinsics.checkNotNullParameter(view, "$toastView");
        view.setVisibility(8);
    }
}
