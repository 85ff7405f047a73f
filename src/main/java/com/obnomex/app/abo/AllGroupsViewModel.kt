/*
 * Exposes the content store's issue groups as LiveData, loading them at construction and again
 * whenever the user's issues change or app initialisation finishes.
 */
package com.obnomex.app.abo

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obnomex.events.AppEvents
import com.obnomex.events.UiEventListener
import com.obnomex.p4p.core.App
import app.purchase.IssueGroup

class AllGroupsViewModel : UiEventListener {

    private val _allGroups = MutableLiveData<MutableList<IssueGroup>?>()
    val allGroups: LiveData<MutableList<IssueGroup>?> = _allGroups

    init {
        reloadAllGroups()
        AppEvents.addListener("evUserIssuesUpdated", this)
        // Each start-up pass brings a new catalogue (new issues, new versions of downloaded ones).
        AppEvents.addListener("evAppInitDone", this)
    }

    private fun reloadAllGroups() {
        // The value is the content store's own groups list, or null while the content store is
        // null.
        _allGroups.value = App.get().contentStore?.groups
    }

    override fun uiEvent(event: String?, data: Any?): Boolean {
        when (event) {
            "evUserIssuesUpdated", "evAppInitDone" -> {
               reloadAllGroups()
            }
        }
        return true
    }
}
