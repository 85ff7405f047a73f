/*
 * Draws a themed divider between rows of a bookmarks list, but never beside a row the fragment's
 * audioAdapter reports as not selectable; otherwise the ItemDividerDecoration base decides, and
 * isSkippedList answers true to that base.
 */
package com.obnomex.app.bookmarks

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.obnomex.app.audio.list.ItemDividerDecoration
import de.zeit.print.android.R

class ArticleDividerDecoration(val fragment: BookmarksFragment, context: Context, insetStart: Int, insetEnd: Int) : ItemDividerDecoration(context, insetStart, insetEnd) {
    override fun isSkippedList(): Boolean {
        return true
    }

    override fun createDivider(): Drawable? {
        return ResourcesCompat.getDrawable(
            fragment.requireActivity().resources,
            R.drawable.tmgs_divider,
            fragment.requireActivity().theme
        )
    }

    override fun shouldDrawDivider(position: Int, parent: RecyclerView, state: RecyclerView.State): Boolean {
        // A divider sits between position and position + 1, so both rows must be selectable; with
        // a null audioAdapter both checks pass and the base class decides.
        if(fragment.audioAdapter != null && !fragment.audioAdapter!!.isSelectableAt(position)) {
            return false
        }
        if (fragment.audioAdapter != null && !fragment.audioAdapter!!.isSelectableAt(position + 1)){
            return false
        }
        return super.shouldDrawDivider(position, parent, state)
    }
}
