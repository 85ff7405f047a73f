/*
 * Defines the two row kinds of an archive list: a section title row, or a row that wraps one
 * issue's view model.
 */
package com.obnomex.app.archive.all.state

import com.obnomex.app.audioviewmodel.BaseIssueViewModel

sealed class ArchiveItem {
    class SectionItem(val title: String) : ArchiveItem()
    class IssueItem(val item : BaseIssueViewModel) : ArchiveItem()
}
