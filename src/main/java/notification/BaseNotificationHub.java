/*
 * Maps notification policy keys to channel-backed policies, keeps one Android notification channel
 * per base id and sound, and hands out rotating notification ids. createPolicy turns a key into a
 * SingleChannel or MultipleChannel. On API 26 and later, each Channel resolves its system channel
 * through getOrCreateChannel, which reuses, deletes or creates channels. Each Channel then serves
 * as the NotificationPolicy for handlers: it picks the handler type from the payload, supplies the
 * channel id, icon and title, and computes ids from shared preferences. Subclasses supply the
 * default title and small icon.
 */
package notification;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import com.obnomex.p4p.core.App;

import de.zeit.print.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseNotificationHub extends NotificationHub {

  /**
   * Filled lazily by getNotificationManager; in this class it is read only through that method.
   */
  private NotificationManager _notificationManager;

  @Override
  protected NotificationPolicy createPolicy(final String key, final Uri sound) {
    // A null key yields a null policy. Prefixes are tested with startsWith, so the silent multiple
    // key must be checked before the plain multiple key, which it also starts with. Single and
    // silent keys get base id 1 with a range of one; multiple keys get ids 100 to 199.
    if (key == null)
      return null;
    else if (key.startsWith("NO_MAIN_SINGLE"))
      return new SingleChannel("mainSingleNotificationChannel", 1, sound);
    else if (key.startsWith("NO_MAIN_SILENT"))
      return new SingleChannel("mainSilentNotificationChannel", 1, null);
    else if (key.startsWith("NO_MAIN_MULTIPLE_SILENT"))
      return new MultipleChannel("mainMultipleSilentNotificationChannel", 100, 100, null);
    else if (key.startsWith("NO_MAIN_MULTIPLE"))
      return new MultipleChannel("mainMultipleNotificationChannel", 100, 100, sound);
    else
      return new NotificationPolicy() {
                // Any other key gets an inert policy: no channel id, icon 0, no title, id 0 and
                // the sound ignored. Its handler's show posts nothing and returns false.
                @Override
                public String getChannelId() {
                  return null;
                }

                @Override
                public NotificationHandler createHandler(Intent intent, Map<String, String> notificationData) {
                  return new NotificationHandler(this, intent) {
                    @Override
                    public boolean show() {
                      return false;
                    }
                  };
                }

                @Override
                public int getSmallIcon() {
                  return 0;
                }

                @Override
                public void setSound(Uri sound) {

                }

                @Override
                public String getTitle() {
                  return null;
                }

                @Override
                public int nextNotificationId() {
                  return 0;
                }
              };
  }

  @Override
  protected boolean shouldSkip(final NotificationInfo noInfo) {
    // No notification is skipped here, so handleIntent strips the notification extras only when
    // every one of them holds null.
    return false;
  }

  /**
   * Returns a channel for the base id and sound, or null for a null id. On Android a channel's
   * sound cannot be changed after creation, so each custom sound gets its own channel, whose id is
   * the base id plus a sound suffix.
   */
  @TargetApi(Build.VERSION_CODES.O)
  protected final NotificationChannel getOrCreateChannel(final String id, final Uri sound) {
    if (id == null)
      return null;

    NotificationChannel channel = null;

    if (sound == null)
      // No matter what the ID, if theres no requested sound, use existing
      channel = getNotificationManager().getNotificationChannel(id);
    else
      for (final NotificationChannel c : new ArrayList<>(getNotificationManager().getNotificationChannels()))
        if (c.getId().startsWith(id)) {
          // With a sound, each channel whose id begins with the base id is kept when its sound
          // matches and deleted otherwise, which removes stale sound variants. The loop walks a
          // copy of the channel list, so deletions do not touch the list being iterated.
          if (c.getSound() != null && c.getSound().equals(sound))
            channel = c;
          else
            getNotificationManager().deleteNotificationChannel(c.getId());
        }

    if (channel == null) {
      // Create a new notification channel for the new message.
      final Uri defSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
      String newId = id;
      if (sound != null && !sound.equals(defSound)) {
        // Append the last path segment of the sound URI to the channel id
        List<String> segments = sound.getPathSegments();
        // A sound URI with no path segments, or with an empty last segment, also keeps the bare
        // id.
        if (segments != null && segments.size() > 0) {
          String lastSeg = segments.get(segments.size() - 1);
          if (lastSeg != null && lastSeg.length() > 0)
            newId += ("_SOUND_" + lastSeg);
        }
      }

      // The sound-carrying branches match by prefix, so suffixed ids still get the right name and
      // importance: high importance for single, default importance for multiple.
      if (newId.startsWith("mainSingleNotificationChannel")) {
        final CharSequence name = App.get().getString(R.string.mainSingleNotificationChannelName);
        final String description = App.get().getString(R.string.mainSingleNotificationChannelDescription);
        final int importance = NotificationManager.IMPORTANCE_HIGH;
        channel = new NotificationChannel(newId, name, importance);
        channel.setDescription(description);
        channel.enableLights(true);
        channel.enableVibration(true);
        // The default sound is left unset so the channel keeps the system default; only a custom
        // sound is attached, with notification usage.
        if (sound != null && !RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).equals(sound))
          channel.setSound(sound, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
        getNotificationManager().createNotificationChannel(channel);

      } else if (newId.startsWith("mainMultipleNotificationChannel")) {
        final CharSequence name = App.get().getString(R.string.mainMultipleNotificationChannelName);
        final String description = App.get().getString(R.string.mainMultipleNotificationChannelDescription);
        final int importance = NotificationManager.IMPORTANCE_DEFAULT;
        channel = new NotificationChannel(newId, name, importance);
        channel.setDescription(description);
        channel.enableLights(true);
        channel.enableVibration(true);
        if (sound != null && !RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).equals(sound))
          channel.setSound(sound, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
        getNotificationManager().createNotificationChannel(channel);

      } else if (newId.equals("mainSilentNotificationChannel")) {
        // Silent channels match the exact id because createPolicy gives them a null sound, so no
        // suffix is added. Both sound and vibration are switched off.
        final CharSequence name = App.get().getString(R.string.mainSilentNotificationChannelName);
        final String description = App.get().getString(R.string.mainSilentNotificationChannelDescription);
        final int importance = NotificationManager.IMPORTANCE_DEFAULT;
        channel = new NotificationChannel("mainSilentNotificationChannel", name, importance);
        channel.setDescription(description);
        channel.enableLights(true);
        channel.enableVibration(false);
        channel.setSound(null, null);
        getNotificationManager().createNotificationChannel(channel);

      } else if (newId.equals("mainMultipleSilentNotificationChannel")) {
        final CharSequence name = App.get().getString(R.string.mainMultipleSilentNotificationChannelName);
        final String description = App.get().getString(R.string.mainMultipleSilentNotificationChannelDescription);
        final int importance = NotificationManager.IMPORTANCE_DEFAULT;
        channel = new NotificationChannel("mainMultipleSilentNotificationChannel", name, importance);
        channel.setDescription(description);
        channel.enableLights(true);
        channel.enableVibration(false);
        channel.setSound(null, null);
        getNotificationManager().createNotificationChannel(channel);

      } else {
        // Does a default notification channel already exist?
        channel = getNotificationManager().getNotificationChannel("miscellaneous");
        // Any other id falls back to the system's miscellaneous channel when it exists; otherwise
        // a default-importance channel is created under the main single id and returned.
        if (channel == null) {
          // Create a new channel with a human readable name.
          final CharSequence name = App.get().getString(R.string.default_notification_channel_name);
          final String description = App.get().getString(R.string.default_notification_channel_name);
          final int importance = NotificationManager.IMPORTANCE_DEFAULT;
          channel = new NotificationChannel("mainSingleNotificationChannel", name, importance);
          channel.setDescription(description);
          channel.enableLights(true);
          channel.enableVibration(true);
          getNotificationManager().createNotificationChannel(channel);
        }
      }
    }

    return channel;
  }

  /**
   * Fetches the system NotificationManager from the App context on first use and caches it for
   * later calls, including calls from handlers through Channel.getHub.
   */
  protected NotificationManager getNotificationManager() {
    if (_notificationManager == null)
      _notificationManager = (NotificationManager) App.get().getSystemService(Context.NOTIFICATION_SERVICE);
    return _notificationManager;
  }

  // -------------------------------------------------------------
  // ONLY 1 NOTIFICATION ID
  // -------------------------------------------
  protected class SingleChannel extends Channel {

    /**
     * Passes a range of 1, so the id counter cycles over noBaseId alone. Each new notification
     * then reuses that id and replaces the previous one.
     */
    protected SingleChannel(final String channelId, final int noBaseId, final Uri sound) {
      super(channelId, 1, noBaseId, sound);
    }

  }

  // -------------------------------------------------------------
  // CYCLES THROUGH A RANGE OF NOTIFICATION IDS
  // -------------------------------------------
  protected class MultipleChannel extends Channel {

    /**
     * Ids run from baseId to baseId + range - 1. With createPolicy's 100 and 100 that is 100 to
     * 199, so up to 100 notifications can coexist before the oldest id is reused.
     */
    protected MultipleChannel(final String channelId, final int range, final int baseId, final Uri sound) {
      super(channelId, range, baseId, sound);
    }

  }


  /**
   * Holds predefined notification settings for a specified channel identifier
   */
  public class Channel implements NotificationPolicy {

    /**
     * The system channel resolved on API 26 and later; it stays null on older versions or when
     * getOrCreateChannel returns null.
     */
    protected NotificationChannel channel;
    /**
     * The base id as passed in. It is also the shared-preferences key for the id counter, so the
     * key stays fixed even when the system channel id carries a sound suffix.
     */
    protected String channelId;
    /**
     * idCount is the size of the id range and baseId is its first id.
     */
    protected int idCount, baseId;

    protected Channel(final String channelId, final int range, final int baseId, final Uri sound) {
      this.channelId = channelId;
      this.idCount = range;
      this.baseId= baseId;
      // Channels exist only from API 26; below that, the base id is used as it is.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        this.channel = getOrCreateChannel(channelId, sound);
    }

    // Gives handlers access to the hub that owns this channel
    protected BaseNotificationHub getHub() {
      return BaseNotificationHub.this;
    }

    @Override
    public String getChannelId() {
      // Prefers the resolved system id, which may carry a _SOUND_ suffix, so notifications go to
      // the channel holding the requested sound.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && channel != null)
        return channel.getId();
      else
        return channelId;
    }

    @Override
    public NotificationHandler createHandler(final Intent intent, final Map<String, String> notificationData) {
      // A non-empty media-url entry selects the image-loading handler; a null map, a missing entry
      // or an empty entry selects the plain handler.
      String mediaUrl= (notificationData != null ? notificationData.get("media-url") : null);
      return (mediaUrl != null && mediaUrl.length() > 0 ? new MediaNotificationHandler(this, intent) : new DefaultNotificationHandler(this, intent));
    }

    @Override
    public int getSmallIcon() {
      return BaseNotificationHub.this.getDefaultSmallIcon();
    }

    @Override
    public void setSound(final Uri sound) {
      // Re-resolving can delete channels for other sounds under the same base id. Below API 26 the
      // sound is ignored here.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        channel = getOrCreateChannel(channelId, sound);
    }

    @Override
    public String getTitle() {
      return BaseNotificationHub.this.getDefaultTitle();
    }

    @Override
    public int nextNotificationId() {

      // Determines the notification ID to use from the channel identifier & shared prefs
      // * Stores the following ID for the next call
      // * Cycles through predefined ID range according to its notification channel

      synchronized (this) {
        // Example for a multiple channel with base 100 and range 100: idMax is 200. With nothing
        // stored, 100 is returned and 101 saved; when 199 is returned, 200 reaches idMax and 100
        // is saved. The lock is on this Channel instance, so it serializes calls on one instance
        // only.
        final int idMax = baseId + idCount;
        final SharedPreferences prefs = App.get().getSharedPreferences("BaseNotificationPolicyChannelNextNotificationId", Context.MODE_PRIVATE);

        final int id = prefs.getInt(channelId, baseId);
        int nextId = id + 1;
        if (nextId >= idMax)
          nextId = baseId;
        // apply writes to disk asynchronously, but the in-memory preferences hold the new value
        // for the next call at once.
        prefs.edit().putInt(channelId, nextId).apply();
        return id;
      }
    }

  }


  /**
   * Title used when a handler has no title of its own.
   */
  public abstract String getDefaultTitle();

  /**
   * Icon resource returned by each Channel's getSmallIcon.
   */
  public abstract int getDefaultSmallIcon();

}
