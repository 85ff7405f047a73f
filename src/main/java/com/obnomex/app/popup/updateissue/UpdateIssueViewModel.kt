/*
 * Resolves the issue whose id is stored under "issueId" in the SavedStateHandle and passes it to
 * IssueNavigator for opening, updating or marking its update as seen.
 */
package com.obnomex.app.popup.updateissue

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import app.purchase.Issue
import com.obnomex.app.config.IssueNavigator
import com.obnomex.p4p.core.App

class UpdateIssueViewModel(
    private val issueActionPolicy: IssueNavigator,
    private val savedStateHandle: SavedStateHandle
) : ViewModel() {

    private val issueId: MutableLiveData<Int> = savedStateHandle.getLiveData("issueId")

    /**
     * Recomputed for each new issueId; it is null when getContentStore() returns null, and it has
     * no value until issueId is set.
     */
    val issue: LiveData<Issue?> =
        issueId.map { id -> App.get().getContentStore()?.getIssue(id) }

    fun runPrimaryAction() =
        issue.value?.let {
            issueActionPolicy.openIssueDefault(it, this)
        }

    fun runSecondaryAction() =
        issue.value?.let { issueActionPolicy.updateIssue(it, this) }

    fun acknowledgeIssue() =
        issue.value?.let { issueActionPolicy.markIssueUpdateSeen(it) }
}
