/*
 * Returns the ViewModelStore of an owner held in a Lazy, which resolves the owner only on the
 * first call.
 */
package com.obnomex.app.htmlreader.articlereader

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreProvider(
    private val owner: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelStore {
	override fun invoke(): ViewModelStore {
        return owner.value.viewModelStore
    }
}
