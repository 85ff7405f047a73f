/*
 * Turns each observed ToastState into the visibility of the fragment's toast and toastButton.
 * Downloaded shows both, any other state hides both, and null changes nothing. Window insets are
 * requested again only when the toast's own visibility actually flips.
 */
package com.obnomex.app.htmlreader;

import androidx.lifecycle.Observer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import androidx.core.view.ViewCompat;

public final class StateObserver implements Observer {

    //===========
    // Variables
    //===========

    @NotNull
    public final HtmlReaderFragment2 fragment;

    //================
    // Public Methods
    //================

    @Override
    public final void onChanged(@Nullable Object value) {
        HtmlReaderFragment2 fragment = this.fragment;
        HtmlReaderViewModel.ToastState state = (HtmlReaderViewModel.ToastState) value;
        int mapping;
        // Maps the state to a code: null to -1, Downloaded to 1, and every other state to 2.
        if (state == null) {
            mapping = -1;
        } else {
            mapping = state == HtmlReaderViewModel.ToastState.Downloaded ? 1 : 2;
        }
        // Code -1 matches neither branch, so a null state leaves both views as they are.
        if (mapping != 1) {
            if (mapping == 2) {
                // Hide the toast and re-request insets when its visibility changes
                if (fragment.getBinding().toast.getVisibility() != 8) {
                    fragment.getBinding().toast.setVisibility(8);
                    ViewCompat.requestApplyInsets(fragment.getBinding().getRoot());
                }
                // The button is hidden on every non-Downloaded update, whether or not the toast
                // changed.
                fragment.getBinding().toastButton.setVisibility(8);
            }
        } else {
            // Show the toast and re-request insets when its visibility changes
            if (fragment.getBinding().toast.getVisibility() != 0) {
                fragment.getBinding().toast.setVisibility(0);
                ViewCompat.requestApplyInsets(fragment.getBinding().getRoot());
            }
            // The button is made visible on every Downloaded update, whatever the toast's previous
            // state.
            fragment.getBinding().toastButton.setVisibility(0);
        }
    }

    //==============
    // Constructors
    //==============

    public StateObserver(HtmlReaderFragment2 fragment) {
        this.fragment = fragment;
    }
}
