/*
 * Runs on every global layout pass of the full-screen login's root view and takes the difference
 * between the root height and the visible window frame as the keyboard height. When that exceeds a
 * quarter of the root height, the spacer gets that height minus any navigation bar plus 25 pixels;
 * otherwise it is reduced to 1 pixel.
 */
package com.obnomex.app.login;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Resizes the spacer view below the login form to the height of the soft keyboard.
 */
public final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final LoginFullScreenFragment fragment;

    public KeyboardLayoutListener(LoginFullScreenFragment loginFullScreenFragment) {
        this.fragment = loginFullScreenFragment;
    }

    @Override
    public final void onGlobalLayout() {
        Rect rect = new Rect();
        this.fragment.getBinding().getRoot().getWindowVisibleDisplayFrame(rect);
        // Example: a root of 2000 px and a visible frame of 1100 px give 900, which exceeds 500,
        // so the keyboard counts as open; with a 126 px navigation bar the spacer becomes 900 -
        // 126 + 25 = 799.
        int height = this.fragment.getBinding().getRoot().getHeight() - rect.height();
        LoginFullScreenFragment loginFullScreenFragment;
        // the keyboard counts as open when it hides more than a quarter of the view
        if (((double) height) > ((double) this.fragment.getBinding().getRoot().getHeight()) * 0.25d) {
            if (this.fragment.getBinding().bottomSpace.getLayoutParams().height != height) {
                ViewGroup.LayoutParams layoutParams = this.fragment.getBinding().bottomSpace.getLayoutParams();
                boolean hasNavigationBar = true;
                if (this.fragment.isAdded()) {
                    Point size = new Point();
                    Point size2 = new Point();
                    Display defaultDisplay = this.fragment.requireActivity().getWindowManager().getDefaultDisplay();
                    defaultDisplay.getSize(size);
                    defaultDisplay.getRealSize(size2);
                    // A navigation bar is assumed when the real display height differs from the
                    // usable height, and also whenever the fragment is not attached.
                    hasNavigationBar = size2.y != size.y;
                }
                int navHeight;
                if (hasNavigationBar) {
                    loginFullScreenFragment = this.fragment;
                    // The height is read from the platform dimen resource named
                    // navigation_bar_height.
                    navHeight = loginFullScreenFragment.getResources().getDimensionPixelSize(loginFullScreenFragment.getResources().getIdentifier("navigation_bar_height", "dimen", "android"));
                } else {
                    navHeight = 0;
                }
                layoutParams.height = (height - navHeight) + 25;
                this.fragment.getBinding().bottomSpace.requestLayout();
            }
            return;
        }
        LoginFullScreenFragment loginFullScreenFragment2 = this.fragment;
        // Reset only when the spacer is not already 1, so a closed keyboard does not keep
        // requesting layouts.
        if (loginFullScreenFragment2.getBinding().bottomSpace.getLayoutParams().height != 1) {
            loginFullScreenFragment2.getBinding().bottomSpace.getLayoutParams().height = 1;
            this.fragment.getBinding().bottomSpace.requestLayout();
        }
    }
}
