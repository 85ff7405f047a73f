/*
 * Marks the downloaded filter button selected when true and the all-issues button otherwise, so
 * exactly one is selected.
 */
package com.obnomex.app.archive.all

class SelectionStateObserver(private val fragment: AllArchiveFragment) : (Boolean) -> Unit {

    override fun invoke(isSelecting: Boolean) {
        fragment.binding.downloadedIssuesFilterButton.isSelected = isSelecting
        fragment.binding.allIssuesFilterButton.isSelected = !isSelecting
    }

}
