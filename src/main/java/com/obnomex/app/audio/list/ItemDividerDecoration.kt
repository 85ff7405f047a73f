/*
 * Draws a horizontal divider under each visible list row except the last, stretched between the
 * list's padding plus fixed insets. Subclasses supply the drawable through createDivider, and they
 * can change which positions get a divider and when drawing is skipped entirely.
 */
package com.obnomex.app.audio.list

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView
import com.obnomex.app.bookmarks.AudioDividerDecoration

/**
 * A vertical layout divider item decoration.
 */
open class ItemDividerDecoration(
    context: Context,
    private val leftInset: Int,
    private val rightInset: Int
) : RecyclerView.ItemDecoration() {

    // Made on first use, once a subclass's own properties are set
    private val divider: Drawable? by lazy { createDivider() }

    // Subclasses provide the divider drawable
    open fun createDivider(): Drawable? {
        // The base class has no divider, so drawing fails unless a subclass overrides this.
        throw NullPointerException()
    }

    /**
     * With a width of 1080, padding of 16 on each side and insets of 24 and 0, the divider spans x
     * from 40 to 1048.
     */
    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (isSkippedList() && (parent.layoutManager?.isAutoMeasureEnabled == true)) {
            return
        }

        val divider = divider ?: return
        val left = parent.paddingLeft + leftInset
        val right = parent.width - parent.paddingRight - rightInset
        val childCount = state.itemCount

        // The loop walks every adapter position, but only positions that currently have a laid-out
        // view holder are drawn. Each divider starts under the row's bottom margin and is as tall
        // as the drawable's intrinsic height.
        for (i in 0 until childCount) {
            val viewHolder = parent.findViewHolderForLayoutPosition(i)
            if (viewHolder == null || !shouldDrawDivider(i, parent, state)) {
                continue
            }

            val view = viewHolder.itemView
            val spacing = (view.layoutParams as RecyclerView.LayoutParams).bottomMargin
            val top = view.bottom + spacing
            val bottom = top + divider.intrinsicHeight

            divider.setBounds(left, top, right, bottom)
            divider.draw(canvas)
        }
    }

    /**
     * With 5 items, positions 0 to 3 get a divider and position 4 does not.
     */
    open fun shouldDrawDivider(position: Int, parent: RecyclerView, state: RecyclerView.State): Boolean {
        return position != state.itemCount - 1
    }

    /**
     * True only for AudioDividerDecoration instances. onDraw then draws nothing whenever the
     * layout manager auto-measures.
     */
    open fun isSkippedList(): Boolean {
        return this is AudioDividerDecoration
    }
}
