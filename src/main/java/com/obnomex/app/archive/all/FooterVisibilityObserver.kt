/*
 * Shows the footer container when the user is subscribed and sets it GONE otherwise, so it takes
 * no layout space.
 */
package com.obnomex.app.archive.all

import android.view.View

class FooterVisibilityObserver(private val fragment: AllArchiveFragment) : (Boolean) -> Unit {

    override fun invoke(isSubscribed: Boolean) {
        fragment.binding.footerContainer.visibility =
            if (isSubscribed)
                View.VISIBLE
            else
                View.GONE
    }

}
