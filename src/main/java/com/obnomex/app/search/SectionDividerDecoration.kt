/*
 * Draws dividers between search result rows using the tmgs_divider drawable, resolved with the
 * activity's theme. It leaves out dividers next to section separator rows.
 */
package com.obnomex.app.search

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.obnomex.app.audio.list.ItemDividerDecoration
import com.obnomex.p4p.tmgs.TmgsAdapter
import de.zeit.print.android.R

class SectionDividerDecoration
    (
    private val searchFragment: SearchFragment,
    context: Context,
    leftInset: Int,
    rightInset: Int
) :
    ItemDividerDecoration(context, leftInset, rightInset) {

    // requireActivity throws if the fragment is not attached when the divider is created.
    override fun createDivider(): Drawable? {
        return ResourcesCompat.getDrawable(
            searchFragment.requireActivity().resources,
            R.drawable.tmgs_divider,
            searchFragment.requireActivity().theme
        )
    }

    override fun shouldDrawDivider(
        position: Int,
        parent: RecyclerView,
        state: RecyclerView.State
    ): Boolean {
        val adapter = parent.adapter as? TmgsAdapter
        // && binds before ||, so the divider is drawn only if neither this row nor the next is a
        // separator. With a separator at 4, rows 3 and 4 get none, and any other adapter gets
        // dividers on every row.
        return adapter == null || adapter.getItemViewType(position) != R.layout.p4p_tmgs_item_section_sep && adapter.getItemViewType(
            position + 1
        ) != R.layout.p4p_tmgs_item_section_sep
    }
}
