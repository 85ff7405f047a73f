package com.obnomex.app.bookmarks

import androidx.recyclerview.widget.RecyclerView
import com.obnomex.app.issue.ViewUtils.setVisible

/**
 * audioCount is a running sum of dy, so a value above 0 means the list is scrolled down from its
 * top.
 */
class BookmarksScrollListenerTwo(val fragment: BookmarksFragment) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Track the scroll offset to show the header divider only when scrolled away from the top
        fragment.audioCount += dy
        setVisible(fragment.binding.articleHeaderDivider, false)
        setVisible(fragment.binding.audioHeaderDivider, fragment.audioCount > 0)
    }
}
