/*
 * Waits until the fragment's restoreBookmarkToastContent view has a nonzero measured height, then
 * unregisters itself from the binding root and asks the root to apply window insets again.
 */
package com.obnomex.app.htmlreader;

import android.view.View;

import org.jetbrains.annotations.NotNull;

import androidx.core.view.ViewCompat;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {

    //===========
    // Variables
    //===========

    @NotNull
    public final HtmlReaderFragment2 fragment;

    //================
    // Public Methods
    //================

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom,
                                     int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Runs on every layout pass of the root until the height check passes.
        HtmlReaderFragment2 fragment = this.fragment;
        // Once the header has been measured, stop listening and re-request insets
        if (fragment.getBinding().restoreBookmarkToastContent.getMeasuredHeight() != 0) {
            // Removal goes by instance, so this detaches only if the fragment registered the same
            // object that getLayoutChangeListener returns.
            fragment.getBinding().getRoot().removeOnLayoutChangeListener(fragment.getLayoutChangeListener());
            // Asks for insets again after the toast content has a measured size.
            ViewCompat.requestApplyInsets(fragment.getBinding().getRoot());
        }

    }

    //==============
    // Constructors
    //==============

    public LayoutChangeListener(HtmlReaderFragment2 fragment) {
        this.fragment = fragment;
    }
}
