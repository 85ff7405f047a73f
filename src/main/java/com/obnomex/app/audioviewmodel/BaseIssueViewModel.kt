/*
 * Adds an availability flag to issue view models. Subclasses add their download state as a source
 * of mutableAvailable, and availability exposes it read-only. availabilityState is a separate flag
 * that starts false and is not changed here.
 */
package com.obnomex.app.audioviewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.purchase.Issue
import com.obnomex.app.abo.ArchiveCoverLoader
import com.obnomex.app.issue.DownloadState

abstract class BaseIssueViewModel(
    issue: Issue,
    imagesRepository: ArchiveCoverLoader
) : IssueViewModel(issue, imagesRepository)

{
    val mutableAvailable = MediatorLiveData<Boolean>()
    val availabilityState: MutableLiveData<Boolean> = MutableLiveData(false)

    init {
        // postValue sets the value later on the main thread, so mutableAvailable.value can still
        // be null right after construction.
        mutableAvailable.postValue(false)
    }

    val availability: LiveData<Boolean> = mutableAvailable

    val availabilityFlag: LiveData<Boolean> = availabilityState

    /**
     * A null ancestor flag counts as false. For example, (true, STATE_DOWNLOADED) gives true,
     * while (null, STATE_DOWNLOADED) or (true, STATE_DOWNLOADABLE) gives false.
     */
    fun updateAvailability(isAncestorAvailable: Boolean?, state: DownloadState?) {
        mutableAvailable.value = isAncestorAvailable == true
                && state != null
                && state != DownloadState.STATE_UNDEFINED
                && state != DownloadState.STATE_NO_ACCESS
                && state != DownloadState.STATE_DOWNLOADABLE
    }
}
