/*
 * While selecting, the delete button is hidden and cancel is shown. Otherwise cancel is hidden,
 * and delete shows only if the view model reports issues to delete.
 */
package com.obnomex.app.archive.all

import android.view.View

class DeleteButtonVisibilityObserver(private val fragment: AllArchiveFragment) : (Boolean) -> Unit {

    override fun invoke(isSelecting: Boolean) {
        fragment.binding.deleteButton.visibility =
            if (isSelecting || !fragment.viewModel.hasIssuesToDelete())
                View.GONE
            else
                View.VISIBLE

        fragment.binding.deleteCancelButton.visibility =
            if (isSelecting)
                View.VISIBLE
            else
                View.GONE
    }

}
