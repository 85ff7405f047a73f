/*
 * Keeps the saved search phrases stored in AppPreferences under one key and publishes them as
 * LiveData. It forwards searches to the repository and passes through the repository's in-progress
 * flag.
 */
package com.obnomex.app.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.obnomex.app.abo.SearchViewModel2 as SearchRepository
import com.obnomex.app.prefs.AppPreferences

class SearchViewModel(
    private val appPreferences: AppPreferences,
    private val searchRepository: SearchRepository,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {
    private val phrasesKey = "search_phrases"

    private val mutablePhrases = MutableLiveData<List<String>>()
    val phrases: LiveData<List<String>> = mutablePhrases

    val searchInProgress: LiveData<Boolean> = searchRepository.searchInProgress

    init {
        // If nothing is stored, phrases has no value at all rather than an empty list.
        appPreferences.getArrayList(phrasesKey)?.let { initialList ->
            mutablePhrases.value = initialList.toList()
        }
    }

    /**
     * A null term is ignored and starts no search.
     */
    fun search(term: String?) {
        term?.run {
            searchRepository.performSearch(this)
        }
    }

    /**
     * Removes the first match if there is one, writes the list back even if nothing changed, and
     * then publishes a copy.
     */
    fun removePhrase(term: String?) {
        appPreferences.getArrayList(phrasesKey)?.let { list ->
            if (list.contains(term)) {
                list.remove(term)
            }
            appPreferences.saveArrayList(list, phrasesKey)
            val newList = list.toList()
            mutablePhrases.value = newList
        }
    }

}
