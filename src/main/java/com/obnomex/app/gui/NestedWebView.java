/*
 * WebView that shares vertical drags with a nested scrolling parent through a
 * NestedScrollingChildHelper. onTouchEvent starts a vertical nested scroll on down and offers each
 * move delta to the parent before the page scrolls. It then hands WebView an offset copy of the
 * event, reports the rest of the delta, and stops the nested scroll on up or cancel. nestedYOffset
 * sums how far the view has moved in its window during the gesture, so events stay in steady
 * coordinates.
 */
package com.obnomex.app.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;

/**
 * WebView that takes part in nested scrolling as a child (e.g. inside a CoordinatorLayout).
 */
public class NestedWebView extends WebView implements NestedScrollingChild {

    private int lastMotionY;

    private final int[] scrollOffset = new int[2];
    private final int[] scrollConsumed = new int[2];

    private int nestedYOffset;

    private NestedScrollingChildHelper childHelper;

    public NestedWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public NestedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Must exist before setNestedScrollingEnabled, which delegates to it.
        childHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    public int getScrollRange() {
        return computeVerticalScrollRange();
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return childHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        boolean returnValue = false;

        // Only the copy is offset, so the caller's event keeps its original coordinates.
        MotionEvent event = MotionEvent.obtain(ev);
        final int action = event.getActionMasked();

        if (action == MotionEvent.ACTION_DOWN) {
            nestedYOffset = 0;
        }

        // Read before the offset, so lastMotionY stays in raw coordinates.
        int y = (int) event.getY();
        event.offsetLocation(0, nestedYOffset);

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up: lastMotionY 300 and y 280 give 20.
                int deltaY = lastMotionY - y;

                // By argument position, scrollOffset receives the parent's consumed amount and
                // scrollConsumed receives the window shift, which then corrects lastMotionY, the
                // copy and nestedYOffset.
                if (dispatchNestedPreScroll(0, deltaY, scrollOffset, scrollConsumed)) {
                    deltaY -= scrollOffset[1];
                    lastMotionY = y - scrollConsumed[1];
                    event.offsetLocation(0, -scrollConsumed[1]);
                    nestedYOffset += scrollConsumed[1];
                }

                boolean eventHandled = super.onTouchEvent(event);

                returnValue |= eventHandled;

                // Offers the delta left after the pre-scroll as unconsumed, so the parent may
                // scroll with it.
                if (dispatchNestedScroll(0, scrollConsumed[1], 0, deltaY, scrollConsumed)) {
                    event.offsetLocation(0, scrollConsumed[1]);
                    nestedYOffset += scrollConsumed[1];
                    lastMotionY -= scrollConsumed[1];
                }

                break;

            case MotionEvent.ACTION_DOWN:
                returnValue = super.onTouchEvent(event);
                lastMotionY = y;
                // Vertical only; horizontal deltas are never dispatched.
                startNestedScroll(View.SCROLL_AXIS_VERTICAL);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                returnValue = super.onTouchEvent(event);
                stopNestedScroll();
                break;
        }
        // Actions outside the switch, such as extra pointers going down or up, return false.
        return returnValue;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enable) {
        childHelper.setNestedScrollingEnabled(enable);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        // 0 is the touch type.
        return childHelper.startNestedScroll(axes, 0);
    }

    @Override
    public void stopNestedScroll() {
        childHelper.stopNestedScroll(0);
    }
}
