package com.obnomex.app.airship;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.obnomex.app.config.PushNotificationConfig;

import java.util.List;

import lib.p4p.core.policies.startup.BaseInitializerTest;
import notification.NotificationHub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A push from Firebase is shown through the app's push policy; a data-only push shows nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZeitRedFirebaseMessagingServiceTest.PushApp.class)
public class ZeitRedFirebaseMessagingServiceTest {
	public static class PushApp extends BaseInitializerTest.TestApp {
		@Override
		public NotificationHub createPushPolicy() {
			return new PushNotificationConfig();
		}
	}

	@Test
	public void pushIsShownWithItsTitleAndText() {
		ZeitRedFirebaseMessagingService service = Robolectric.setupService(ZeitRedFirebaseMessagingService.class);
		service.onMessageReceived(new RemoteMessage.Builder("app").addData("sync", "1").build());
		service.onMessageReceived(new RemoteMessage.Builder("app").addData("title", "Neue Ausgabe")
				.addData("alert", "Die Ausgabe ist da").build());

		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(nm).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("Neue Ausgabe", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Die Ausgabe ist da", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
		assertEquals("Neue Ausgabe", shadowOf(shown.get(0).contentIntent).getSavedIntent().getStringExtra("extraNotificationTitle"));
	}
}
