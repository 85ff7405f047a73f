/*
 * Shows the fragment's header divider only while the list is scrolled below its start, by summing
 * vertical scroll deltas.
 */
package com.obnomex.app.audio.content

import androidx.recyclerview.widget.RecyclerView
import com.obnomex.app.issue.ViewUtils

class AudioContentScrollListener(
    private val fragment: AudioContentFragment
) : RecyclerView.OnScrollListener() {

    /**
     * Never reset, so it tracks offset only relative to where scrolling began.
     */
    private var totalScrollY = 0

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        totalScrollY += dy
        ViewUtils.setVisible(
            fragment.binding.headerDivider,
            totalScrollY > 0
        )
    }
}
