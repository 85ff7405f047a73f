/*
 * Draws a drawable line under each laid-out product row except the last, inset by the
 * RecyclerView's padding plus the paddings given here. The drawable is loaded once with the
 * context's theme; if it cannot be loaded, nothing is drawn. Only onDraw is overridden, so no
 * extra space is reserved below rows for the line.
 */
package com.obnomex.app.buy

import android.content.Context
import android.graphics.Canvas
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import de.zeit.print.android.R

open class BuyProductDivider(
    context: Context,
    private val paddingLeft: Int,
    private val paddingRight: Int
) : RecyclerView.ItemDecoration() {

    private val divider = ResourcesCompat.getDrawable(
        context.resources,
        R.drawable.buy_product_divider,
        context.theme
    )

    override fun onDraw(
        c: Canvas,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        divider?.let {
            // Example: parent padding 16 on each side, both paddings 24 and width 1080 give left
            // 40 and right 1040.
            val left = parent.paddingLeft + paddingLeft
            val right = parent.width - parent.paddingRight - paddingRight
            // Rows without a laid-out holder, such as those off screen, get no line.
            for (i in 0 until state.itemCount) {
                val viewHolder = parent.findViewHolderForAdapterPosition(i)
                if (viewHolder != null) {
                    // no divider below the last item
                    if (i != state.itemCount - 1) {
                        val layoutParams = viewHolder.itemView.layoutParams
                                as RecyclerView.LayoutParams
                        // The line starts just below the row's bottom margin and is as tall as the
                        // drawable's intrinsic height.
                        val top = viewHolder.itemView.bottom + layoutParams.bottomMargin
                        val bottom = top + it.intrinsicHeight
                        it.setBounds(left, top, right, bottom)
                        it.draw(c)
                    }
                }
            }
        }
    }
}
