/*
 * A plain FrameLayout whose DefaultBehavior annotation makes CoordinatorLayout attach a
 * FooterBarBehavior, so the footer follows the app bar with no further setup.
 */
package com.obnomex.app.gui.footerappbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

@CoordinatorLayout.DefaultBehavior(FooterBarBehavior.class)
public class
        FooterBarLayout extends FrameLayout {

    public FooterBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FooterBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
