package com.obnomex.p4p.core;

/**
 * A screen that shows TMGS lists (search hits, bookmarks); the controller's articleClicked gets
 * it to tell where a click came from.
 */
public interface TmgsHost {
}
