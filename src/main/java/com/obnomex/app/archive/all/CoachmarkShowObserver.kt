/*
 * Shows the archive coachmark anchored bottom-right at the delete button. This happens only when
 * show is true, the host activity is MainActivity and the delete button is visible. Otherwise it
 * does nothing.
 */
package com.obnomex.app.archive.all

import android.view.Gravity
import android.view.View
import com.obnomex.app.MainActivity
import de.zeit.print.android.R

class CoachmarkShowObserver(private val fragment: AllArchiveFragment) : (Boolean) -> Unit {

    override fun invoke(show: Boolean) {
        if (show && fragment.activity is MainActivity && fragment.binding.deleteButton.visibility == View.VISIBLE) {
            (fragment.activity as MainActivity).showCoachmark(
                R.layout.coachmark_archive, fragment.binding.deleteButton,
                Gravity.BOTTOM or Gravity.RIGHT, ArchiveCoachmarkCallback(fragment)
            )
        }
    }

}
