/*
 * Turns a Fragment supplier into a ViewModelStoreOwner supplier, because a Fragment is a
 * ViewModelStoreOwner. Each call runs the supplier again.
 */
package com.obnomex.app.htmlreader.articlereader

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreOwnerProvider(
    private val provider: () -> Fragment,
) : () -> ViewModelStoreOwner {
	
	override fun invoke(): ViewModelStoreOwner {
        return provider()
    }
}
