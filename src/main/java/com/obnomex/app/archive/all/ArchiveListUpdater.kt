/*
 * Takes each new archive list, zeroes the shared scroll offset, submits the list to the adapter,
 * then refreshes the delete button.
 */
package com.obnomex.app.archive.all

import com.obnomex.app.archive.all.state.ArchiveItem
import kotlin.jvm.internal.Ref

class ArchiveListUpdater(private val scrollOffsetRef: Ref.IntRef, private val fragment: AllArchiveFragment) : (List<ArchiveItem>) -> Unit {

    override fun invoke(list: List<ArchiveItem>) {
        scrollOffsetRef.element = 0
        fragment.adapter.submitList(list)
        fragment.updateDeleteButton()
    }

}
