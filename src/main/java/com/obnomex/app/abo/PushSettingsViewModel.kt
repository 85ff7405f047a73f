/*
 * Exposes whether user notifications are enabled in the Airship push manager as LiveData. The
 * value is read once at construction and read back from the SDK after each change made through
 * setPushEnabled.
 */
package com.obnomex.app.abo

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obnomex.events.UiEventListener
import com.urbanairship.UAirship

class PushSettingsViewModel : UiEventListener {
    private val _pushEnabled: MutableLiveData<Boolean?> = MutableLiveData(false)
    val pushEnabled: LiveData<Boolean?> = _pushEnabled

    init {
        loadPushStatus()
    }

    private fun loadPushStatus() {
        val enabled = UAirship.shared().getPushManager().getUserNotificationsEnabled()
        _pushEnabled.setValue(enabled)
    }

    fun setPushEnabled(enabled: Boolean) {
        UAirship.shared().getPushManager().setUserNotificationsEnabled(enabled)
        loadPushStatus()
    }

    override fun uiEvent(eventType: String?, data: Any?): Boolean {
        return true
    }
}
