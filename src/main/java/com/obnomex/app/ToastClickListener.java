/*
 * Click handler that slides the stored toast view down by its own height and hides it with
 * ToastHideAction once the animation ends.
 */
package com.obnomex.app;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ToastClickListener
implements View.OnClickListener {
    public final View toastView;

    public ToastClickListener(View view) {
        this.toastView = view;
    }

    @Override
    public final void onClick(View view) {
        // The animation runs on the stored toast view, whichever view was clicked.
        view = this.toastView;
        int zeroValue = MainActivity.ZERO_VALUE;
        Intrinsics.checkNotNullParameter(view, "$toastView");
        view.animate().translationY(view.getHeight()).withEndAction(new ToastHideAction(view));
    }
}
