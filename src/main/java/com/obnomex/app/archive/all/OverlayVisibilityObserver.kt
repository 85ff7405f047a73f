/*
 * Shows the loading overlay while loading is true and sets it GONE otherwise, so it takes no
 * layout space.
 */
package com.obnomex.app.archive.all

import android.view.View

class OverlayVisibilityObserver(private val fragment: AllArchiveFragment) : (Boolean) -> Unit {

    override fun invoke(isLoading: Boolean) {
        fragment.binding.loadingOverlay.visibility =
            if (isLoading)
                View.VISIBLE
            else
                View.GONE
    }

}
