package com.obnomex.app.archive.all

import kotlin.jvm.internal.Ref

class ArchiveListUpdater(private val scrollOffsetRef: Ref.IntRef, private val fragment: AllArchiveFragment) : (List<Any>) -> Unit {

    override fun invoke(list: List<Any>) {
        // Resets the offset shared with HeaderDividerScrollListener, which shows the divider only
        // while it is above 0.
        scrollOffsetRef.element = 0
        fragment.adapter.submitList(list)
        fragment.updateDeleteButton()
    }

}
