/*
 * Decides where divider lines appear between audio content rows. It draws a themed drawable and
 * suppresses any divider that touches a non-playable row. Otherwise the base decoration's rules
 * apply.
 */
package com.obnomex.app.audio.content

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.obnomex.app.audio.list.ItemDividerDecoration
import de.zeit.print.android.R

class AudioContentDivider(
    private val fragment: AudioContentFragment,
    context: Context,
    horizontalLeftPadding: Int,
    horizontalRightPadding: Int
) : ItemDividerDecoration(context, horizontalLeftPadding, horizontalRightPadding) {

    override fun createDivider(): Drawable? {
        // Resolved through the activity's resources and theme; requireActivity throws if the
        // fragment is not attached when this runs.
        return ResourcesCompat.getDrawable(
            fragment.requireActivity().resources,
            R.drawable.tmgs_divider, fragment.requireActivity().theme
        )
    }

    /**
     * The divider at position p lies between rows p and p+1, so both rows must be playable. With
     * rows playable, playable, not playable, position 1 gets no divider. A null adapter skips both
     * checks, since null == false is false.
     */
    override fun shouldDrawDivider(
        position: Int,
        parent: RecyclerView,
        state: RecyclerView.State
    ): Boolean {
        if (fragment.adapter?.isPlayableAt(position) == false) { //item at position is not playable, dont draw it!
            return false
        }

        if (fragment.adapter?.isPlayableAt(position + 1) == false
        ) { //item after position is not playable, dont draw it!
            return false
        }

        return super.shouldDrawDivider(position, parent, state)
    }
}
