/*
 * Resizes bottomSpace to follow the soft keyboard. On each global layout it measures how much of
 * the root view lies outside the visible window frame. When open, bottomSpace is set to that
 * height minus any navigation bar; when closed, it is set to 1 pixel. Layout is requested only
 * when the stored height differs from the value being compared.
 */
package com.obnomex.app.search;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public final class SearchKeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final SearchFragment fragment;

    public SearchKeyboardLayoutListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onGlobalLayout() {
        Rect rect = new Rect();
        fragment.getBinding().getRootView().getWindowVisibleDisplayFrame(rect);
        // Example: a 2000-pixel root with a 1200-pixel visible frame gives 800.
        int keyboardHeight = fragment.getBinding().getRootView().getHeight() - rect.height();
        double coveredHeight = keyboardHeight;
        // Example: for a 2000-pixel root the threshold is 500, so 800 counts as open and 300 does
        // not.
        double threshold = fragment.getBinding().getRootView().getHeight() * 0.25;
        // The keyboard counts as open once it covers more than a quarter of the root view
        if (coveredHeight > threshold) {
            if (fragment.getBinding().bottomSpace.getLayoutParams().height != keyboardHeight) {
                ViewGroup.LayoutParams layoutParams = fragment.getBinding().bottomSpace.getLayoutParams();
                Display defaultDisplay = fragment.requireActivity().getWindowManager().getDefaultDisplay();
                Point size = new Point();
                Point realSize = new Point();
                defaultDisplay.getSize(size);
                defaultDisplay.getRealSize(realSize);
                int navigationBarHeight = 0;
                // A navigation bar is present when the real display is taller than the usable area
                if (realSize.y != size.y) {
                    // Looks up the platform dimension by name; getDimensionPixelSize returns it in
                    // pixels.
                    int identifier = fragment.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
                    navigationBarHeight = fragment.getResources().getDimensionPixelSize(identifier);
                }
                // Example: 800 covered with a 100-pixel navigation bar gives bottomSpace a height
                // of 700.
                layoutParams.height = keyboardHeight - navigationBarHeight;
                fragment.getBinding().bottomSpace.requestLayout();
            }
        } else if (fragment.getBinding().bottomSpace.getLayoutParams().height != 1) {
            fragment.getBinding().bottomSpace.getLayoutParams().height = 1;
            fragment.getBinding().bottomSpace.requestLayout();
        }
    }
}
