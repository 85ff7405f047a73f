/*
 * Holds a notification's title, description and parsed action JSON taken from intent extras; the
 * intent itself is not kept.
 */
package notification;

import android.content.Intent;

import org.json.JSONObject;

public class NotificationInfo {

  public final String title, description;
  public final JSONObject actionJson;

  NotificationInfo(final Intent intent, String title, String description, String json) {
    this.title= title;
    this.description= description;
    JSONObject actionJson1;
    try {
      // Payloads shorter than two characters, and any that fail to parse, leave actionJson null.
      actionJson1= (json != null && json.length() > 1 ? new JSONObject(json) : null);
    } catch (Throwable log) {
      actionJson1= null;
    }
    actionJson= actionJson1;
  }

  @Override
  public String toString() {
    return "NotificationInfo{" +
        "title='" + title + '\'' +
        ", description='" + description + '\'' +
        ", actionJson=" + actionJson +
        '}';
  }

}
