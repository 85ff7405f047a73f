/*
 * Posts a notification that shows the image named by the payload's media-url. The text
 * notification is built first, then the app's image loader is asked to preload the URL. Its cache
 * callbacks post the notification plain and, once a bitmap arrives, again with the picture.
 * Without a URL the plain notification is posted at once.
 */
package notification;

import android.content.Intent;
import android.graphics.Bitmap;

import androidx.core.app.NotificationCompat;

import app.imageloader.ImageCache;

import com.obnomex.p4p.core.App;

public class MediaNotificationHandler extends DefaultNotificationHandler {

  public MediaNotificationHandler(final BaseNotificationHub.Channel policy, final Intent intent) {
    super(policy, intent);
  }

  @Override
  public boolean show() {
    final int notificationId = this.policy.nextNotificationId();
    final NotificationCompat.Builder builder = buildNotification(notificationId);
    // data comes from setData; when it is absent, the image step is skipped.
    final String url= (data != null ? data.get("media-url") : null);
    if (url != null && url.length() > 0)
      App.get().getImagesPolicy().preload(url, url, new ImageCache() {
        @Override
        public Object getTag(String urlOrPayload) {
          // The loader's tag is kept in the image field only for this URL, compared without regard
          // to case.
          if (urlOrPayload != null && urlOrPayload.equalsIgnoreCase(url))
            return image;
          else
            return null;
        }
        @Override
        public boolean hasBitmap(String urlOrPayload) {
          // Posting here shows the text notification before any bitmap exists; returning false
          // reports that no bitmap is cached.
          postNotification(builder, notificationId);
          return false;
        }
        @Override
        public void putTag(String urlOrPayload, Object tag) {
          if (urlOrPayload != null && urlOrPayload.equalsIgnoreCase(url))
            image= tag;
        }
        @Override
        public boolean cacheBitmap(String urlOrPayload, Bitmap bitmap) {
          // Reposts under the same id, replacing the text version with big-picture style;
          // bigLargeIcon(null) hides the large icon when the notification is expanded.
          final NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
          style.bigPicture(bitmap);
          style.bigLargeIcon(null);
          builder.setStyle(style);
          builder.setLargeIcon(bitmap);
          postNotification(builder, notificationId);
          return true;
        }
      });
    else
      postNotification(builder, notificationId);
    return false;
  }

}
