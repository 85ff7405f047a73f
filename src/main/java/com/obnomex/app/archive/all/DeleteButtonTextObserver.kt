/*
 * Sets the remove button's label from mode. Above 1, the plural string is formatted with that
 * number, for example 3. For 1 or less, the single label is used.
 */
package com.obnomex.app.archive.all

import de.zeit.print.android.R

class DeleteButtonTextObserver(private val fragment: AllArchiveFragment) : (Int) -> Unit {

    override fun invoke(mode: Int) {
        fragment.binding.issuesToastRemove.text =
            if (mode > 1)
                fragment.getString(R.string.archiveAllIssuesDeleteMultipleButton, mode)
            else
                fragment.getString(R.string.archiveAllIssuesDeleteSingleButton)
    }

}
