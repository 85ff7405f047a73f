/*
 * Reports a tap on its view to the fragment's view model through toastClicked and ignores which
 * view was tapped.
 */
package com.obnomex.app.htmlreader;

import android.view.View;

import org.jetbrains.annotations.NotNull;

public final class ClickListener implements View.OnClickListener {

    //===========
    // Variables
    //===========

    @NotNull
    public final HtmlReaderFragment2 fragment;

    //================
    // Public Methods
    //================

    @Override
    public final void onClick(View v) {
        // The view model is fetched at click time, so the fragment must be able to supply it
        // whenever the view can still be clicked.
        fragment.getViewModel().toastClicked();
    }

    //==============
    // Constructors
    //==============

    public ClickListener(HtmlReaderFragment2 fragment) {
        this.fragment = fragment;
    }
}
