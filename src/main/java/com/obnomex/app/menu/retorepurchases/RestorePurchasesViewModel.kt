/*
 * A thin view model that exposes the repository's restoreInProgress LiveData unchanged and
 * forwards restore requests to it.
 */
package com.obnomex.app.menu.retorepurchases

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.obnomex.app.abo.RestorePurchasesViewModel2
import com.obnomex.app.util.ConsumableValue as SingleUseEvent

class RestorePurchasesViewModel(
        restorePurchaseRepository: RestorePurchasesViewModel2
): ViewModel() {

    private val repository = restorePurchaseRepository

    /**
     * This is the repository's own LiveData instance, so events it posts reach this property's
     * observers directly.
     */
    val restoreInProgress: LiveData<SingleUseEvent<Boolean>?> = repository.restoreInProgress

    fun restorePurchases() {
        repository.restorePurchases()
    }
}
