/*
 * Adds each vertical scroll delta to the shared offset and shows the header divider while the
 * offset is positive. For example, scrolling down 40 then up 40 returns to 0 and hides it.
 */
package com.obnomex.app.archive.all

import androidx.recyclerview.widget.RecyclerView
import com.obnomex.app.issue.ViewUtils
import kotlin.jvm.internal.Ref

class HeaderDividerScrollListener(private val scrollOffsetRef: Ref.IntRef, private val fragment: AllArchiveFragment) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        scrollOffsetRef.element += dy
        ViewUtils.setVisible(fragment.binding.issuesHeaderDivider, scrollOffsetRef.element > 0)
    }

}
