/*
 * Shows the update-issue popup with its title and button texts, and once its view exists, replaces
 * the info text with the issue's updateText property. Button clicks are passed to
 * UpdateIssueViewModel, which looks up the issue from the saved issueId. Each of its actions does
 * nothing while no issue is loaded. Both handled buttons dismiss the popup after their view-model
 * calls.
 */
package com.obnomex.app.popup.updateissue

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import de.zeit.print.android.R

class UpdateIssuePopUpFragment : UpdateIssuePopUpFragmentBase() {

    private val viewModel: UpdateIssueViewModel by viewModels()

    override fun getTitleRes(): Int =
        R.string.updateIssue_title

    override fun getSecondaryButtonTextRes(): Int =
        R.string.updateIssue_infoText

    override fun getTertiaryButtonTextRes(): Int =
        R.string.updateIssue_neutralAction

    override fun getPrimaryButtonTextRes(): Int =
        R.string.updateIssue_positiveAction

    override fun saveState() {
        // nothing to save
    }

    override fun onClick(v: View?) {
        when (v) {
            // The neutral button reads the old version: this version's update is not offered again.
            binding.neutralButton -> {
                viewModel.runPrimaryAction()
                viewModel.acknowledgeIssue()
                dismiss()
            }
            // Run the update, then close.
            binding.positiveButton -> {
                viewModel.runSecondaryAction()
                dismiss()
            }
            else -> super.onClick(v)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observing with viewLifecycleOwner stops updates once the popup's view is destroyed.
        viewModel.issue.observe(viewLifecycleOwner) { issue ->
            val updateText = issue?.getProperty("updateText")
            // A null issue, a missing property or an empty string leaves binding.info unchanged.
            if (updateText != null && updateText.isNotEmpty()) {
                binding.info.text = updateText
            }
        }

    }

    companion object {
        const val defaultIssueId: Int = 0
    }

}
