/*
 * Window-inset listener for MainActivity that grows the bottom inset by the measured heights of
 * the mini player and pop-up container while they are visible. It dispatches these enlarged insets
 * to each child of the view. It then returns the original insets to its caller, consumed if any
 * child consumed the enlarged ones.
 */
package com.obnomex.app;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import de.zeit.print.android.R;

import kotlin.jvm.internal.Intrinsics;

public final class InsetsListener
implements View.OnApplyWindowInsetsListener {
    public final MainActivity activity;

    public InsetsListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        MainActivity mainActivity = this.activity;
        int zeroValue = MainActivity.ZERO_VALUE;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(windowInsets, "windowInsets");
        // The mini player fragment may be missing or may have no view yet, and either case counts
        // as a height of 0.
        Fragment miniPlayerFragment = mainActivity.getSupportFragmentManager().findFragmentById(R.id.main_miniplayer_fragment);
        View miniPlayerView = miniPlayerFragment != null ? miniPlayerFragment.getView() : null;
        // Extra bottom inset for the visible mini player and pop-up container
        int miniPlayerHeight = miniPlayerView != null && miniPlayerView.getVisibility() == 0 ? miniPlayerView.getMeasuredHeight() : 0;
        FrameLayout popUpContainer = (FrameLayout) mainActivity.findViewById(R.id.pop_up_container);
        Intrinsics.checkNotNullExpressionValue(popUpContainer, "popUpContainer");
        // A visibility of 0 is View.VISIBLE, so an invisible or gone container adds 0.
        int popUpContainerHeight = popUpContainer.getVisibility() == 0 ? popUpContainer.getMeasuredHeight() : 0;
        int left = windowInsets.getSystemWindowInsetLeft();
        int top = windowInsets.getSystemWindowInsetTop();
        int right = windowInsets.getSystemWindowInsetRight();
        int bottom = windowInsets.getSystemWindowInsetBottom();
        // Example: a 48 px system bottom inset, a visible 120 px mini player and a hidden pop-up
        // container give the children a bottom inset of 168.
        WindowInsets newInsets = windowInsets.replaceSystemWindowInsets(left, top, right, bottom + miniPlayerHeight + popUpContainerHeight);
        Intrinsics.checkNotNullExpressionValue(newInsets, "windowInsets.replaceSyst\u2026ContainerHeight\n        )");
        boolean consumed = false;
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; ++i) {
                // The non-short-circuit | still dispatches to every child after one has consumed
                // the insets.
                consumed = consumed | viewGroup.getChildAt(i).dispatchApplyWindowInsets(newInsets).isConsumed();
            }
        }
        // The enlarged insets reach only the children; the caller sees the original values,
        // consumed or unchanged.
        if (consumed) {
            return windowInsets.consumeSystemWindowInsets();
        }
        return windowInsets;
    }
}
