/*
 * Listens to the fragment's root view until the header has a nonzero measured height. It then
 * detaches itself and asks for window insets to be dispatched again, so inset handling runs with
 * the measured header.
 */
package com.obnomex.app.archive.all;

import android.view.View;

import androidx.core.view.ViewCompat;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final AllArchiveFragment fragment;

    public LayoutChangeListener(AllArchiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLayoutChange(
            View view,
            int left,
            int top,
            int right,
            int bottom,
            int oldLeft,
            int oldTop,
            int oldRight,
            int oldBottom
    ) {
        // Once the toolbar has been measured, stop listening and request the insets again.
        if (fragment.getBinding().allArchiveHeader.getMeasuredHeight() != 0) {
            // Removal works only if getLayoutChangeListener returns this same instance. Otherwise
            // this listener stays attached and keeps firing.
            fragment.getBinding().getRoot().removeOnLayoutChangeListener(fragment.getLayoutChangeListener());
            ViewCompat.requestApplyInsets(fragment.getBinding().getRoot());
        }
    }
}
