package com.obnomex.app.search

import androidx.recyclerview.widget.RecyclerView
import com.obnomex.app.issue.ViewUtils

class ScrollDividerListener(private val searchFragment: SearchFragment
) : RecyclerView.OnScrollListener() {
    /**
     * Running sum of vertical scroll; a value above 0 means the list is below its top.
     */
    private var totalDy: Int = 0

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // The header divider is shown once the list has been scrolled down from the top
        totalDy += dy
        ViewUtils.setVisible(searchFragment.binding.searchHeaderDivider, totalDy > 0)
    }
}
