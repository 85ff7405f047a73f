/*
 * Supplies the CreationExtras used to build a ViewModel, taken from an owner that is resolved
 * lazily.
 */
package com.obnomex.app.htmlreader.articlereader

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

internal class CreationExtrasProvider(private val owner: Lazy<ViewModelStoreOwner>) :
    () -> CreationExtras {
    override fun invoke(): CreationExtras {
        val viewModelStoreOwner = owner.value
        // An owner without a default factory offers no extras, so this returns an empty set.
        return if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) {
            viewModelStoreOwner.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }
    }
}
