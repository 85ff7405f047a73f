/*
 * Shows a minimal ActionDialog subclass in a plain FragmentActivity and checks that each text
 * resource it returns ends up in the expected view of the dialog's binding. The four resources map
 * as follows: title to title, secondary to info, tertiary to the neutral button text, and primary
 * to the positive button text.
 */
package com.obnomex.app.dialog

import android.app.Application
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import de.zeit.print.android.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The popups' common base (dark-mode popup, issue-update popup): the description and the
 * two button labels each land in their own slot.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ActionDialogTest {

    /**
     * Supplies the four text resources; saveState is left empty because the test only reads texts.
     */
    class DarkModeTexts : ActionDialog() {
        override fun getTitleRes() = R.string.darkMode_title
        override fun getSecondaryButtonTextRes() = R.string.darkMode_infoText
        override fun getTertiaryButtonTextRes() = R.string.darkMode_neutralAction
        override fun getPrimaryButtonTextRes() = R.string.darkMode_positiveAction
        override fun saveState() {}
    }

    @Test
    fun textsSitInTheirSlots() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = DarkModeTexts()
        dialog.show(activity.supportFragmentManager, null)
        // Idling the main looper lets the show transaction commit and the view be created, so
        // binding is set before it is read.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(activity.getString(R.string.darkMode_title), dialog.binding.title.text.toString())
        // The secondary text lands in the info view, not on a button.
        assertEquals(activity.getString(R.string.darkMode_infoText), dialog.binding.info.text.toString())
        assertEquals(activity.getString(R.string.darkMode_neutralAction), dialog.binding.neutralButtonText.text.toString())
        assertEquals(activity.getString(R.string.darkMode_positiveAction), dialog.binding.positiveButtonText.text.toString())
    }
}
