/*
 * Displays archive issue sections, treating old and new entries as the same item, with unchanged
 * content, exactly when their guid values are equal.
 */
package com.obnomex.app.archive.primary

import androidx.recyclerview.widget.DiffUtil
import com.obnomex.app.issue.IssueSection

class ArchiveDiffCallback : DiffUtil.ItemCallback<IssueSection>() {

    override fun areItemsTheSame(oldIssue: IssueSection, newIssue: IssueSection): Boolean {
        return oldIssue.guid == newIssue.guid
    }

    override fun areContentsTheSame(oldIssue: IssueSection, newIssue: IssueSection): Boolean {
        return oldIssue.guid == newIssue.guid
    }
}
