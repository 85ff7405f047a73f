/*
 * Tracks one purchase restore for the UI: restorePurchases publishes true and starts the restore
 * in the purchase manager, and the evRestorePurchasesDone event then publishes false.
 */
package com.obnomex.app.abo

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obnomex.app.util.ConsumableValue
import com.obnomex.events.AppEvents
import com.obnomex.events.UiEventListener
import com.obnomex.p4p.core.App

/**
 * Handles only the restore-logic itself.
 */
class RestorePurchasesViewModel2 : UiEventListener {
    // Default 'has not started'
    private val _restoreInProgress: MutableLiveData<ConsumableValue<Boolean>?> = MutableLiveData()
    val restoreInProgress: LiveData<ConsumableValue<Boolean>?> = _restoreInProgress

    init {
        AppEvents.addListener("evRestorePurchasesDone", this)
    }

    /**
     * Start restoring purchases
     */
    fun restorePurchases() {
        // The flag is set before the restore starts, so observers see true before the done event's
        // false can arrive.
        _restoreInProgress.setValue(ConsumableValue<Boolean>(true))
        App.get().purchaseManager.restorePurchases()
    }

    override fun uiEvent(eventType: String?, data: Any?): Boolean {
        if ("evRestorePurchasesDone" == eventType) {
            _restoreInProgress.setValue(ConsumableValue<Boolean>(false))
            return true
        }
        // Any other event is returned as false, unlike evRestorePurchasesDone.
        return false
    }
}
