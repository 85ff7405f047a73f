/*
 * Connects a search screen to the app-wide event bus. performSearch posts the phrase as a start
 * event, and each in-progress event that comes back through uiEvent sets a Boolean LiveData.
 * Observers see that flag only when its value changes.
 */
package com.obnomex.app.abo

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import com.obnomex.events.AppEvents
import com.obnomex.events.UiEventListener

class SearchViewModel2 : UiEventListener {

    private val _searchInProgress = MutableLiveData<Boolean>()
    val searchInProgress: LiveData<Boolean> = _searchInProgress.distinctUntilChanged()

    init {
        AppEvents.addListener("ev_search_in_progress", this)
    }

    fun performSearch(phrase: String) {
        AppEvents.post("ev_start_search", phrase)
    }

    override fun uiEvent(
        evName: String?,
        obj: Any?
    ): Boolean {
        when(evName) {
            "ev_search_in_progress" -> {
                // LiveData.setValue must run on the main thread, so this event has to be delivered
                // there.
                _searchInProgress.value = obj as Boolean
            }
        }
        return true
    }
}
