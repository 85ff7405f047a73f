/*
 * Notification hub defaults: push_icon as the small icon and the localized app name as the title.
 */
package com.obnomex.app.config

import com.obnomex.p4p.core.App
import de.zeit.print.android.R
import notification.BaseNotificationHub

class PushNotificationConfig : BaseNotificationHub() {

    override fun getDefaultSmallIcon(): Int {
        return R.drawable.push_icon
    }

    override fun getDefaultTitle(): String {
        return App.get().getString(R.string.app_name)
    }
}
