/*
 * Draws a themed divider between rows of the audio bookmarks list, using TmgsAdapter view types to
 * keep it off section separators and the last row; with any other adapter, or none, every row gets
 * one.
 */
package com.obnomex.app.bookmarks

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.obnomex.app.audio.list.ItemDividerDecoration
import com.obnomex.p4p.tmgs.TmgsAdapter
import de.zeit.print.android.R

class AudioDividerDecoration(val fragment: BookmarksFragment, context: Context, insetStart: Int, insetEnd: Int) : ItemDividerDecoration(context, insetStart, insetEnd) {

    override fun createDivider(): Drawable? {
        return ResourcesCompat.getDrawable(
            fragment.requireActivity().resources,
            R.drawable.tmgs_divider,
            fragment.requireActivity().theme
        )
    }

    override fun shouldDrawDivider(position: Int, parent: RecyclerView, state: RecyclerView.State): Boolean {
        val adapter = parent.adapter
        if (adapter != null && adapter is TmgsAdapter) {
            // No divider around section separators or after the last item
            if (adapter.getItemViewType(position) == R.layout.p4p_tmgs_item_section_sep || adapter.getItemViewType(position + 1) == 0 || adapter.getItemViewType(position + 1) == R.layout.p4p_tmgs_item_section_sep) {
                return false
            }
        }
        return true
    }
}
