/*
 * An app bar behavior whose dragging can be switched off with setBlockable. While the flag is
 * false, the bar neither takes touch events nor starts nested scrolls, so scrolling content can no
 * longer move it.
 */
package com.obnomex.app.gui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout

class BlockableAppBarLayoutBehavior(context: Context, attrs: AttributeSet) : AppBarLayout.Behavior(context, attrs) {

    private var blockable = true

    fun setBlockable(isDraggable: Boolean) {
        blockable = isDraggable
    }

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: AppBarLayout, ev: MotionEvent): Boolean {
        return blockable && super.onInterceptTouchEvent(parent, child, ev)
    }

    override fun onStartNestedScroll(parent: CoordinatorLayout, child: AppBarLayout, directTargetChild: View, target: View, axes: Int, type: Int): Boolean {
        // Returns only the flag, ignoring the axes, so while enabled every nested scroll start is
        // accepted.
        return blockable
    }
}
