/*
 * Sets the darkModeInfoShown preference to true, writing it only while it is still false.
 */
package com.obnomex.app.popup.darkmode

import androidx.lifecycle.ViewModel
import com.obnomex.app.prefs.AppPreferences

class DarkModeViewModel(private val appPreferences: AppPreferences) : ViewModel() {

    fun markDarkModeInfoShown() {
        if (!appPreferences.darkModeInfoShown) {
            appPreferences.darkModeInfoShown = true
        }
    }

}
