/*
 * Builds the tutorial page list from the repository's URLs and decides where the user goes after
 * the tutorial. Leaving is ignored until app initialisation is done. The first exit marks boarding
 * done and opens the login screen, and later exits navigate up.
 */
package com.obnomex.app.tutorial

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.navigation.findNavController
import com.obnomex.app.abo.AppInitObserver
import com.obnomex.app.abo.PushSettingsViewModel
import com.obnomex.app.abo.TutorialRepository
import com.obnomex.app.prefs.AppPreferences
import com.obnomex.p4p.core.App
import de.zeit.print.android.R

class TutorialViewModel(
	private val tutorialRepository: TutorialRepository,
	private val appPreferences: AppPreferences,
	private val pushSettingsRepository: PushSettingsViewModel,
	private val appStartupRepository: AppInitObserver,
	savedStateHandle: SavedStateHandle,
) : ViewModel() {

	val pages: LiveData<List<TutorialPage>> = tutorialRepository.tutorialPageUrls.map { urls ->
		val result = ArrayList<TutorialPage>()
		// Each URL's index becomes its page id (0, 1, 2 ...), which stays distinct from the push
		// page's Long.MAX_VALUE id.
		for (billDetail in urls.withIndex()) {
			result.add(
				TutorialPage(
					billDetail.index.toLong(),
					billDetail.value,
					false
				)
			)
		}

		// Append the push page as long as boarding has not been finished
		if (!appPreferences.boardingDone) result.add(TutorialPage(Long.MAX_VALUE, null, true))

		result
	}

	fun navigateNext() {
		if (!appStartupRepository.isInitDone()) return
		// Only the first exit, while boardingDone is still false, goes to the login screen,
		// because the flag is set right here.
		if (!appPreferences.boardingDone) {
			appPreferences.boardingDone = true
			App.getInstance().currentActivity?.let {
				val navController = it.findNavController(R.id.nav_host_fragment)
				navController.navigate(R.id.action_navigate_to_login_fullscreen)
			}
		} else {
			App.getInstance().currentActivity?.let {
				val navController = it.findNavController(R.id.nav_host_fragment)
				navController.navigateUp()
			}
		}
	}

	fun finishTutorial() {
		// When the last page is the push page, push is switched off before navigating on.
		if (pages.value?.lastOrNull()?.isPushPage == true) {
			pushSettingsRepository.setPushEnabled(false)
		}
		navigateNext()
	}

	data class TutorialPage(
		val id: Long,
		val tutorialPath: String?,
		val isPushPage: Boolean = false,
	)
}
