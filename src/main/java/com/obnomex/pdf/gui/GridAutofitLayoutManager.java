/*
 * Grid layout manager that sets its column count from a column width taken from a styled attribute
 * and the space the grid has. The constructor reads the width. The first onLayoutChildren call
 * that sees a non-zero size turns that width into a span count, and later layouts reuse that count
 * because nothing sets columnWidthChanged back to true.
 */
package com.obnomex.pdf.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.res.Styleables;

public class GridAutofitLayoutManager extends GridLayoutManager {

    private int columnWidth = 0;
    private boolean columnWidthChanged = true;

    public GridAutofitLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        RecyclerView.LayoutManager.getProperties(context, attrs, defStyleAttr, defStyleRes);

        // VERTICAL is 1, so the grid starts with a single span until the first layout works out
        // the real count.
        setSpanCount(VERTICAL);


        // Initialize columnWidth value from attrs
        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.GRID_AUTOFIT, defStyleAttr, defStyleRes);
        // column width attribute
        int columnWidth = a.getDimensionPixelSize(3, 0);

        // Only a positive width is accepted; with the default 0, onLayoutChildren never changes
        // the span count.
        if (columnWidth > 0 && columnWidth != this.columnWidth) {
            this.columnWidth = columnWidth;
            columnWidthChanged = true;
        }
        a.recycle();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int width = getWidth();
        int height = getHeight();
        // Before the first measure getWidth and getHeight return 0, so the calculation waits until
        // both are known.
        if (columnWidthChanged && columnWidth > 0 && width > 0 && height > 0) {
            int totalSpace;
            if (getOrientation() == VERTICAL) {
                totalSpace = width - getPaddingRight() - getPaddingLeft();
            } else {
                totalSpace = height - getPaddingTop() - getPaddingBottom();
            }
            // Integer division rounds down. For example, 1080 wide with 20 px padding on each side
            // leaves 1040, and 1040 / 300 gives 3 columns. If the column is wider than the space,
            // Math.max keeps at least 1 column.
            int spanCount = Math.max(1, totalSpace / columnWidth);
            setSpanCount(spanCount);
            columnWidthChanged = false;
        }
        super.onLayoutChildren(recycler, state);
    }

}
