/*
 * Sends the received window insets to every direct child of a ViewGroup and reports them consumed
 * if any child consumed them. A view that is not a ViewGroup gets the insets back unchanged. The
 * listener keeps no state, so one shared instance serves all views.
 */
package com.obnomex.app.archive.all;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

public final class WindowInsetsListener implements View.OnApplyWindowInsetsListener {
    /**
     * With no fields, a single shared instance suffices, and the private constructor keeps it the
     * only one.
     */
    public static final WindowInsetsListener INSTANCE = new WindowInsetsListener();

    private WindowInsetsListener() {}

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        boolean insetConsumed = false;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int childCount = group.getChildCount();
            // Every child gets the insets, even after one of them consumed them.
            for (int i = 0; i < childCount; i++) {
                // Every child receives the same original insets object, not the result returned by
                // the previous child.
                boolean childConsumed = group.getChildAt(i).dispatchApplyWindowInsets(windowInsets).isConsumed();
                if (childConsumed) {
                    insetConsumed = true;
                }
            }
        }
        // Example: with three children where only the second consumes, the flag ends true and the
        // consumed copy is returned. If no child consumes, the original object is returned as is.
        return insetConsumed ? windowInsets.consumeSystemWindowInsets() : windowInsets;
    }
}
