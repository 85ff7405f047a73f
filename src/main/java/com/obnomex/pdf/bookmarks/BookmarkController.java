/*
 * Keeps, for one issue, a string set of raw page indices under the key "issue_<id>". The set is
 * read from preferences on every call, so two controllers for the same issue see each other's
 * changes.
 */
package com.obnomex.pdf.bookmarks;

import android.content.Context;
import android.content.SharedPreferences;

import com.obnomex.pdf.engine.PageRef;

import java.util.HashSet;
import java.util.Set;

/**
 * Page bookmarks of one PDF issue, kept by raw page index in the preferences file "pdfBookmarks".
 */
public class BookmarkController {

    protected final SharedPreferences prefs;
    protected final String key;

    public BookmarkController(Context ctx, int issueId) {
        prefs = ctx.getSharedPreferences("pdfBookmarks", Context.MODE_PRIVATE);
        key = "issue_" + issueId;
    }

    public boolean isBookmarked(PageRef page) {
        return prefs.getStringSet(key, new HashSet<String>()).contains(String.valueOf(page.getRawPageIdx()));
    }

    /** Adds or removes the page's bookmark; returns whether it is bookmarked now. */
    public boolean toggle(PageRef page) {
        // The set that getStringSet returns must not be changed in place, so a copy is edited and
        // stored.
        Set<String> set = new HashSet<>(prefs.getStringSet(key, new HashSet<String>()));
        String idx = String.valueOf(page.getRawPageIdx());
        // remove returns true when the page was bookmarked, so add is false and the page stays
        // removed.
        boolean add = !set.remove(idx);
        if (add) {
            set.add(idx);
        }
        prefs.edit().putStringSet(key, set).apply();
        return add;
    }
}
