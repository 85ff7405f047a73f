/*
 * Stateless window insets listener that reports the insets as consumed to its own parent whenever
 * any child consumed them.
 */
package com.obnomex.app.inappbrowser;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

public final class InsetsConsumeListener implements View.OnApplyWindowInsetsListener {

    /**
     * A single shared instance is enough, because the listener holds no state.
     */
    public static final InsetsConsumeListener INSTANCE = new InsetsConsumeListener();

    private InsetsConsumeListener() {
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        // Every child gets the insets, even after one of them has consumed them.
        boolean consumed = false;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                if (group.getChildAt(i).dispatchApplyWindowInsets(windowInsets).isConsumed()) {
                    consumed = true;
                }
            }
        }
        // If any child consumed the insets, the system window part is consumed on the returned
        // insets; otherwise they return unchanged, as they always do for a view that is not a
        // ViewGroup.
        return consumed ? windowInsets.consumeSystemWindowInsets() : windowInsets;
    }
}
