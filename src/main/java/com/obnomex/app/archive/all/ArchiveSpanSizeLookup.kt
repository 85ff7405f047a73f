/*
 * Gives section-header rows a span equal to the column count from resources, so each fills a whole
 * row. Every other item takes one column.
 */
package com.obnomex.app.archive.all

import androidx.recyclerview.widget.GridLayoutManager
import de.zeit.print.android.R

class ArchiveSpanSizeLookup(private val fragment: AllArchiveFragment) : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
        return when (fragment.adapter.getItemViewType(position)) {
            R.layout.all_archive_section_item -> fragment.resources.getInteger(R.integer.all_archive_column_number)
            else -> 1
        }
    }

}
