/*
 * Contract that handlers rely on: channel id, icon, title, sound updates, handler creation and the
 * next notification id.
 */
package notification;

import android.content.Intent;
import android.net.Uri;

import java.util.Map;

public interface NotificationPolicy {

  String getChannelId();
  NotificationHandler createHandler(Intent intent, Map<String,String> notificationData);
  int getSmallIcon();
  void setSound(Uri sound);
  String getTitle();
  int nextNotificationId();
}
