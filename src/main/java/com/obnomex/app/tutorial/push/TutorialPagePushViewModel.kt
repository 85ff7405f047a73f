/*
 * Enables push and advances the tutorial. When onboarding is already done it navigates up;
 * otherwise it marks onboarding done and opens the fullscreen login. Navigation uses the app's
 * current activity and its nav_host_fragment.
 */
package com.obnomex.app.tutorial.push

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.navigation.Navigation
import com.obnomex.app.abo.PushSettingsViewModel as PushSettingsRepository
import com.obnomex.app.prefs.AppPreferences
import com.obnomex.p4p.core.App
import de.zeit.print.android.R

class TutorialPagePushViewModel(
    private val appPreferences: AppPreferences,
    private val pushSettingsRepository: PushSettingsRepository,
    @Suppress("UNUSED_PARAMETER") savedStateHandle: SavedStateHandle
):ViewModel() {

    fun continueTutorial() {
        // On the first pass the flag is set before navigating, so a second call navigates up
        // instead. If currentActivity is null, no navigation happens, but the flag is still set.
        if (appPreferences.boardingDone) {
            App.get().currentActivity?.let {
                Navigation.findNavController(it, R.id.nav_host_fragment).navigateUp()
            }
        } else {
            appPreferences.boardingDone = true
            App.get().currentActivity?.let {
                Navigation.findNavController(it, R.id.nav_host_fragment).navigate(R.id.action_navigate_to_login_fullscreen)
            }
        }
    }

    fun enablePush() {
        pushSettingsRepository.setPushEnabled(true)
    }
}
