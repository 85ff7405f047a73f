/*
 * Selects the pager page whose adapter id matches the stored pageId, jumping to it without smooth
 * scrolling; it is a Runnable, so it can be posted to run later.
 */
package com.obnomex.app.htmlreader;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

public final class PageSelectRunnable implements Runnable {

    @NotNull
    public final HtmlReaderFragment2 fragment;
    public final long pageId;


    public PageSelectRunnable(HtmlReaderFragment2 fragment, long pageId) {
        this.fragment = fragment;
        this.pageId = pageId;
    }

    public final void run() {
        HtmlReaderFragment2 fragment = this.fragment;
        RessortPagerAdapter adapter = fragment.getPagerAdapter();
        if (adapter == null) {
            // If the fragment has no pager adapter yet, this throws
            // UninitializedPropertyAccessException naming pagerAdapter.
            Intrinsics.throwUninitializedPropertyAccessException("pagerAdapter");
            throw null;
        }
        // A result of -1 means the id is not in the adapter, and the current page stays as it is.
        int index = adapter.findPositionForId(pageId);
        if (index != -1) {
            // false turns off smooth scrolling, so the pager jumps straight to the page.
            fragment.getBinding().htmlContent.setCurrentItem(index, false);
        }
    }
}
