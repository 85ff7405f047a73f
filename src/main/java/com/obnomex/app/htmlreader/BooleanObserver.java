/*
 * Passes each LiveData change to the fragment's onCoachStateChanged, reduced to a primitive
 * boolean.
 */
package com.obnomex.app.htmlreader;

import androidx.lifecycle.Observer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BooleanObserver implements Observer {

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
        // Boolean.TRUE.equals maps null, and any value that is not a Boolean, to false, so only an
        // actual true reaches the fragment as true.
        fragment.onCoachStateChanged(Boolean.TRUE.equals(value));
    }


    //==============
    // Constructors
    //==============

    public BooleanObserver(HtmlReaderFragment2 fragment) {
        this.fragment = fragment;
    }
}
