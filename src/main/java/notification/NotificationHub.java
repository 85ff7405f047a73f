/*
 * Caches notification policies by key and screens incoming intents for notification extras.
 * getPolicy creates a policy through the subclass's createPolicy on first use and afterwards only
 * updates its sound. handleIntent builds a NotificationInfo from the extras and strips them from
 * the intent when they carry nothing or when shouldSkip says so.
 */
package notification;

import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;

public abstract class NotificationHub {

  protected HashMap<String,NotificationPolicy> policies= new HashMap<>();

  protected NotificationHub() {
  }

  protected abstract NotificationPolicy createPolicy(final String key, final Uri sound);

  public final NotificationPolicy getSilentPolicy() {
    return getPolicy("NO_MAIN_SILENT", null);
  }

  public final NotificationPolicy getSinglePolicy(final Uri sound) {
    return getPolicy("NO_MAIN_SINGLE", sound);
  }

  protected NotificationPolicy getPolicy(final String key, final Uri sound) {
    // A sound given on a later call replaces the cached policy's sound, so callers with different
    // sounds share one policy and the last call wins.
    NotificationPolicy noPolicy = policies.get(key);
    if (noPolicy == null) {
      noPolicy = createPolicy(key, sound);
      policies.put(key, noPolicy);
    } else
      noPolicy.setSound(sound);
    return noPolicy;
  }

  protected abstract boolean shouldSkip(final NotificationInfo noInfo);

  public void handleIntent(final Intent intent) {
    if (intent != null) {
      // Only intents with at least one of the three extras are examined. A present extra can still
      // hold null, so noInfo is null when all three values are null.
      if (intent.hasExtra("extraNotificationTitle") ||
          intent.hasExtra("extraNotificationDescription") ||
          intent.hasExtra("extraNotificationAction")) {
        final String title = (intent.hasExtra("extraNotificationTitle") ? intent.getStringExtra("extraNotificationTitle") : null);
        final String description = (intent.hasExtra("extraNotificationDescription") ? intent.getStringExtra("extraNotificationDescription") : null);
        final String actionPayload = (intent.hasExtra("extraNotificationAction") ? intent.getStringExtra("extraNotificationAction") : null);
        final NotificationInfo noInfo = ((title != null || description != null || actionPayload != null) ? new NotificationInfo(intent, title, description, actionPayload) : null);
        if (noInfo == null || shouldSkip(noInfo)) {
          // Remove the notification extras from the intent
          intent.removeExtra("extraNotificationTitle");
          intent.removeExtra("extraNotificationDescription");
          intent.removeExtra("extraNotificationAction");
        }
      }
    }
  }

}
