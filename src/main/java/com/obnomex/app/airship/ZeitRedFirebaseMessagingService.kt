package com.obnomex.app.airship

import android.content.Intent
import android.media.RingtoneManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.obnomex.p4p.core.App

/**
 * Receives the Firebase pushes and shows them through the app's push policy (PushNotificationConfig):
 * the policy picks the channel, icon and id, the handler posts the notification.
 */
class ZeitRedFirebaseMessagingService : FirebaseMessagingService() {

    companion object {
        /** The current Firebase token: from the start-up request (TokenCompleteListener) or a refresh. */
        @Volatile
        @JvmStatic
        var token: String? = null
    }

    override fun onNewToken(token: String) {
        ZeitRedFirebaseMessagingService.token = token
    }

    /**
     * A push with neither title nor text is a data-only message and shows nothing. The tap opens the
     * app with the push's title, text and action in the extras NotificationHub.handleIntent reads.
     */
    override fun onMessageReceived(message: RemoteMessage) {
        val data = message.data
        val title = message.notification?.title ?: data["title"]
        val text = message.notification?.body ?: data["alert"]
        if (title == null && text == null) {
            return
        }
        val intent = packageManager.getLaunchIntentForPackage(packageName) ?: Intent()
        intent.putExtra("extraNotificationTitle", title)
            .putExtra("extraNotificationDescription", text)
        data["action"]?.let { intent.putExtra("extraNotificationAction", it) }

        val policy = App.get().pushPolicy.getSinglePolicy(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        policy.createHandler(intent, data)
            .setTitle(title)
            .setSubText(text)
            .setData(data)
            .show()
    }
}
