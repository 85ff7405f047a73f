/*
 * Passes each observed value to the fragment's onHeaderImageChanged as a String.
 */
package com.obnomex.app.htmlreader;

import androidx.lifecycle.Observer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StringObserver implements Observer {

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
        // A null value is passed through as null; a value that is not a String throws
        // ClassCastException.
        fragment.onHeaderImageChanged((String) value);
    }

    //==============
    // Constructors
    //==============

    public StringObserver(HtmlReaderFragment2 fragment) {
        // Keeps the fragment for as long as the observer stays registered.
        this.fragment = fragment;
    }
}
