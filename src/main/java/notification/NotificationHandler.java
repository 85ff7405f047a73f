/*
 * Abstract carrier for one notification: it holds the policy, the intent to open, and optional
 * title, text, data and sound, set through chaining setters that return this; show then posts it.
 */
package notification;

import android.content.Intent;
import android.net.Uri;

import java.util.Map;

public abstract class NotificationHandler {

  protected NotificationPolicy policy;
  protected Intent intent;
  protected String title, subText;
  protected Map<String,String> data;
  protected Uri sound;

  /**
   * Package-private, so only classes in this package can subclass it.
   */
  NotificationHandler(final NotificationPolicy policy, final Intent intent) {
    this.policy= policy;
    this.intent= intent;
  }

  public abstract boolean show();

  public NotificationHandler setSubText(final String subText) {
    this.subText= subText;
    return this;
  }

  public NotificationHandler setData(final Map<String,String> data) {
    this.data= data;
    return this;
  }

  public NotificationHandler setSound(final Uri sound) {
    this.sound= sound;
    return this;
  }

  public NotificationHandler setTitle(final String title) {
    this.title= title;
    return this;
  }

}
