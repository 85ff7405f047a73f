/*
 * View helpers: hiding the soft keyboard, widening a view's touch target through its parent,
 * raising a ViewPager2's fling speed by reflection, and toggling visibility. Extension functions
 * fade views in and out and push a view below the status bar.
 */
package com.obnomex.app.issue

import android.content.Context
import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

object ViewUtils {

    @JvmStatic
    fun hideKeyboard(frag: Fragment) {
        // requireActivity throws if the fragment is not attached; if no view has focus, a null
        // token is passed.
        val imm = frag.requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val view = frag.requireActivity().currentFocus
        imm.hideSoftInputFromWindow(view?.windowToken, 0)
    }


    @JvmStatic
    fun expandTouchArea(
        view: View,
        horizontalDp: Int = 44,
        verticalDp: Int = 44
    ) {
        // A view whose parent is not a View is left unchanged.
        val parent = view.parent as? View ?: return
        // Posting delays the work until after layout, so getHitRect returns the view's real
        // bounds.
        parent.post {
            val touchArea = Rect()

            view.getHitRect(touchArea)

            // The dp values are converted to pixels; at density 2.75, 44 dp becomes 121 px, so a
            // 66 px wide icon gets a hit area 308 px wide.
            val offsetX = (horizontalDp * view.resources.displayMetrics.density).toInt()
            val offsetY = (verticalDp * view.resources.displayMetrics.density).toInt()

            touchArea.left -= offsetX
            touchArea.right += offsetX
            touchArea.top -= offsetY
            touchArea.bottom += offsetY

            // This replaces any delegate the parent already had, so only the last view widened
            // under the same parent keeps its larger area.
            parent.touchDelegate = TouchDelegate(touchArea, view)
        }
    }

    @JvmStatic
    fun scaleFlingVelocity(pager: ViewPager2) {
        // the pager's inner RecyclerView, read through its private field
        val field = ViewPager2::class.java.getDeclaredField("mRecyclerView")
        // getDeclaredField throws if the field is missing from the library's class.
        field.isAccessible = true
        val rv = field.get(pager) as RecyclerView

        // multiply the RecyclerView's maximum fling velocity by 8
        val mField = RecyclerView::class.java.getDeclaredField("mMaxFlingVelocity")
        mField.isAccessible = true
        val value = mField.get(rv) as Int
        // For example, a maximum of 8000 becomes 64000.
        mField.set(rv, value * 8)
    }

    @JvmStatic
    fun setVisible(v: View, visible: Boolean) {
        if (visible) {
            v.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the view's space in the layout, unlike GONE, so the surrounding
            // icons do not move.
            v.visibility = View.INVISIBLE
        }
    }
}

/* Reader chrome fades in and out instead of popping, so the views below stay readable while it moves. */
fun View.animateIn() {
    // Starting from alpha 0 makes the fade-in always begin from fully transparent.
    alpha = 0f
    visibility = View.VISIBLE
    animate().alpha(1f).setDuration(300L).start()
}

fun View.animateVisibility(visible: Boolean) {
    // Cancelling stops a running fade-out; a cancelled animation does not run its end action, so
    // it cannot set GONE after the view was asked to show.
    animate().cancel()
    if (visible) {
        // A view that is still visible, for example partway through fading out, fades from its
        // current alpha back up to 1.
        if (visibility != View.VISIBLE) animateIn() else animate().alpha(1f).setDuration(300L).start()
    } else {
        animate().alpha(0f).setDuration(300L).withEndAction { visibility = View.GONE }.start()
    }
}

/* A button drawn under the status bar moves down by the bar's height once the window reports it. */
fun View.applyInsets() {
    // The margin is read once here, so repeated inset passes add to the original margin rather
    // than to each other.
    val top = (layoutParams as? android.view.ViewGroup.MarginLayoutParams)?.topMargin ?: 0
    setOnApplyWindowInsetsListener { v, insets ->
        (v.layoutParams as? android.view.ViewGroup.MarginLayoutParams)?.let {
            // For example, a 16 px margin and a 72 px status bar give a top margin of 88 px.
            it.topMargin = top + insets.systemWindowInsetTop
            v.layoutParams = it
        }
        insets
    }
    // Asks for an insets pass, so the listener runs even if insets were already dispatched.
    requestApplyInsets()
}
