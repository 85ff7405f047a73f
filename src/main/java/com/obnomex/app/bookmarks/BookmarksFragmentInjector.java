/*
 * Declares the method that HiltBookmarksFragmentBase calls on its component to inject a
 * BookmarksFragment.
 */
package com.obnomex.app.bookmarks;

public interface BookmarksFragmentInjector {
    void inject(BookmarksFragment bookmarksFragment);
}
