/*
 * Builds and posts a text notification for a Channel policy. show takes the next id from the
 * policy, buildNotification fills a NotificationCompat builder from the handler's fields and the
 * policy, and postNotification hands the result to the hub's NotificationManager. Subclasses can
 * call the two steps separately.
 */
package notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationCompat.BigTextStyle;

import com.obnomex.p4p.core.App;

public class DefaultNotificationHandler extends NotificationHandler {

  /**
   * Loader tag stored and returned by MediaNotificationHandler's image cache callbacks.
   */
  protected Object image= null;

  public DefaultNotificationHandler(final BaseNotificationHub.Channel policy, final Intent intent) {
    super(policy, intent);
    // Starts with the default notification sound; setSound can replace or clear it before show.
    sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
  }

  @Override
  public boolean show() {
    final int notificationId = this.policy.nextNotificationId();
    final NotificationCompat.Builder notificationBuilder = buildNotification(notificationId);
    postNotification(notificationBuilder, notificationId);
    return false;
  }

  protected NotificationCompat.Builder buildNotification(final int notificaitonId)  {
    // The request code is offset by the notification id, so each id gets its own PendingIntent
    // rather than sharing one built for the same intent.
    final PendingIntent pendingIntent = PendingIntent.getActivity(App.get(), notificaitonId + 3000, intent, PendingIntent.FLAG_IMMUTABLE);

    final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(App.get(), policy.getChannelId());
    notificationBuilder.setSmallIcon(policy.getSmallIcon());
    notificationBuilder.setAutoCancel(true);
    notificationBuilder.setContentIntent(pendingIntent);
    notificationBuilder.setStyle(new BigTextStyle());

    // Falls back to the hub's default title.
    if (title != null)
      notificationBuilder.setContentTitle(title);
    else
      notificationBuilder.setContentTitle(policy.getTitle());

    if (subText != null)
      notificationBuilder.setContentText(subText);

    if (sound != null)
      notificationBuilder.setSound(sound);

    return notificationBuilder;
  }

  protected void postNotification(final NotificationCompat.Builder notificationBuilder, final int notificationId) {
    // The cast holds because the constructor accepts only a Channel. Notifying with an id that is
    // already shown replaces that notification.
    final NotificationManager notificationManager = ((BaseNotificationHub.Channel) policy).getHub().getNotificationManager();
    if (notificationManager != null)
      notificationManager.notify(notificationId, notificationBuilder.build());
  }


}
