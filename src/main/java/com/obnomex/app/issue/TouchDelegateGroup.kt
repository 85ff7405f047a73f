/*
 * Lets one view hold several touch delegates: each event is offered to every added delegate, and
 * it counts as consumed if any delegate consumed it.
 */
package com.obnomex.app.issue

import android.graphics.Rect
import android.view.MotionEvent
import android.view.TouchDelegate
import android.view.View

/**
 * The empty Rect given to the base is never used, because onTouchEvent is overridden in full.
 */
class TouchDelegateGroup(view: View) : TouchDelegate(Rect(), view) {
    private val delegates = mutableListOf<TouchDelegate>()

    fun addDelegate(delegate: TouchDelegate) {
        delegates.add(delegate)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        var consumed = false
        val x = event.x
        val y = event.y

        for (delegate in delegates) {
            // reset event location so each delegate receives the original event
            event.setLocation(x, y)
            // There is no early exit, so later delegates still see the event after an earlier one
            // has consumed it.
            if (delegate.onTouchEvent(event)) consumed = true
        }
        return consumed
    }
}
