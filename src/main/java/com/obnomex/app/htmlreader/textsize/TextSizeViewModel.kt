/*
 * Reads and writes the reader font size in AppPreferences, and announces each written value as an
 * app event.
 */
package com.obnomex.app.htmlreader.textsize

import androidx.hilt.Assisted
import androidx.hilt.lifecycle.ViewModelInject
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.obnomex.app.prefs.AppPreferences
import com.obnomex.events.AppEvents

/**
 * Encapsulates access to [AppPreferences]
 */
class TextSizeViewModel @ViewModelInject constructor(
    private val appPreferences: AppPreferences,
    @Assisted savedStateHandle: SavedStateHandle,
) : ViewModel() {

    /**
     * initial purpose: fill seek bar
     */
    val fontSize: Int
        get() = appPreferences.fontSize

    fun updateFontSize(size: Int) {
        appPreferences.fontSize = size
        // Posted only after the preference has been assigned, and it carries the same size that
        // was just stored.
        AppEvents.post("ev_font_updated", size)
    }
}
