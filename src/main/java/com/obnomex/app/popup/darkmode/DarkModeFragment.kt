/*
 * Supplies the dark-mode popup's title and button texts to DarkModeFragmentBase and handles two of
 * its buttons. The neutral button only closes the popup, while the positive button opens the
 * system display settings and then closes. saveState hands off to the view model, which records in
 * AppPreferences that the info was shown.
 */
package com.obnomex.app.popup.darkmode

import android.content.ActivityNotFoundException
import android.content.Intent
import android.provider.Settings
import android.view.View
import androidx.fragment.app.viewModels
import de.zeit.print.android.R

class DarkModeFragment : DarkModeFragmentBase() {

    private val viewModel: DarkModeViewModel by viewModels()

    override fun getTitleRes(): Int =
        R.string.darkMode_title

    override fun getSecondaryButtonTextRes(): Int =
        R.string.darkMode_infoText

    override fun getTertiaryButtonTextRes(): Int =
        R.string.darkMode_neutralAction

    override fun getPrimaryButtonTextRes(): Int =
        R.string.darkMode_positiveAction

    override fun saveState() {
        viewModel.markDarkModeInfoShown()
    }

    override fun onClick(v: View?) {
        when (v) {
            binding.neutralButton -> dismiss()
            binding.positiveButton -> {
                try {
                    startActivity(Intent(Settings.ACTION_DISPLAY_SETTINGS))
                } catch (ignore: ActivityNotFoundException) {
                    // no display settings screen available, just close
                }
                // dismiss runs after the try block, so the popup closes whether or not the
                // settings screen could be started.
                dismiss()
            }
            else -> super.onClick(v)
        }
    }

}
