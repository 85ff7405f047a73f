/*
 * Coachmark step callback for the archive fragment. Closing or going back resets the view model's
 * coach mode, and every step returns false.
 */
package com.obnomex.app.archive.all

import com.obnomex.app.gui.coachmarks.CoachmarkLayout

class ArchiveCoachmarkCallback(private val fragment: AllArchiveFragment) : CoachmarkLayout.StepCallback {

    override fun onNext(): Boolean {
        return false
    }

    override fun onClose(): Boolean {
        fragment.viewModel.resetCoachMode()
        return false
    }

    override fun onPrevious(): Boolean {
        fragment.viewModel.resetCoachMode()
        return false
    }

}
