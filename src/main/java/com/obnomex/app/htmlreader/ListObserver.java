/*
 * Passes every observed value to the fragment's onPagesLoaded as a raw List.
 */
package com.obnomex.app.htmlreader;

import androidx.lifecycle.Observer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public final class ListObserver implements Observer {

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
        // This cast is unchecked: null passes through, and a value that is not a List throws
        // ClassCastException.
        fragment.onPagesLoaded((List) value);
    }

    //==============
    // Constructors
    //==============

    public ListObserver(HtmlReaderFragment2 fragment) {
        this.fragment = fragment;
    }
}
