/*
 * Lets a controller substitute subclasses of the search and bookmarks screens. The base methods
 * return fresh library fragments on each call.
 */
package com.obnomex.p4p.tmgs;

/**
 * Hook for controllers that supply their own TMGS fragments (TmgsControllerBase.createFragmentFactory).
 * The base factory keeps the library's fragments.
 */
public class TmgsFragmentFactory {
    public TmgsSearchFragment createSearchFragment() {
        return new TmgsSearchFragment();
    }

    public TmgsBookmarksFragment createBookmarksFragment() {
        return new TmgsBookmarksFragment();
    }
}
