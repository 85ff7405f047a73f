/*
 * Makes a linear RecyclerView layout whose programmatic smooth scrolls end with the target item
 * centred in the visible area. Each smoothScrollToPosition call builds a new private scroller, and
 * that scroller's distance calculation lines up the child's centre with the parent's centre.
 */
package com.obnomex.pdf.gui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CenteredLinearLayoutManager extends LinearLayoutManager {

    private static class CenteredSmoothScroller extends LinearSmoothScroller {

        CenteredSmoothScroller(Context context) {
	        super(context);

        }

        // Scrolls so that the view's center lands on the center of the box
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Midpoint of the box minus midpoint of the view, with snapPreference ignored. For
            // example, box 0..1000 and view 100..300 give 500 - 200 = 300.
            return (boxStart + (boxEnd - boxStart) / 2) -
                    (viewStart + (viewEnd - viewStart) / 2);
        }

    }

    public CenteredLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller smoothScroller = new CenteredSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // Returning false tells RecyclerView to skip the pre-layout pass used for predictive item
        // animations.
        return false;
    }

}
