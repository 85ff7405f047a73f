/*
 * Supplies the divider drawable for ItemDividerDecoration, taken from the fragment's activity
 * resources and theme. The margins are simply forwarded to the base class.
 */
package com.obnomex.app.audio.sections

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.res.ResourcesCompat
import com.obnomex.app.audio.list.ItemDividerDecoration
import de.zeit.print.android.R

class SectionsDividerDecoration(
    private val fragment: AudioSectionsFragment,
    context: Context,
    marginLeft: Int,
    marginRight: Int
) : ItemDividerDecoration(context, marginLeft, marginRight) {

    /**
     * requireActivity throws IllegalStateException if this runs while the fragment is detached.
     */
    override fun createDivider(): Drawable? =
        ResourcesCompat.getDrawable(
            fragment.requireActivity().resources,
            R.drawable.tmgs_divider,
            fragment.requireActivity().theme
        )
}
