package com.obnomex.audio.media;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.media.MediaBrowserServiceCompat;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.obnomex.audio.content.ContentDownloadManager;
import com.obnomex.audio.content.ContentManager;
import com.obnomex.audio.content.tracking.PlaybackTracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The app's media service: it owns the one AudioPlayer, the media session the activities' controllers
 * talk to, and the playback notification. Subclasses supply the content manager (item lookup and
 * playback progress), the download manager, the activity the notification opens and the receiver of
 * its dismissal.
 */
public abstract class BaseMediaBrowserService extends MediaBrowserServiceCompat {

    // actions are matched by suffix, so every app prefixes them with its own package
    public static final String ACTION_PLAY = ".mediabrowser.action.PLAY";
    public static final String ACTION_PAUSE = ".mediabrowser.action.PAUSE";
    public static final String ACTION_STOP = ".mediabrowser.action.STOP";

    // position and duration of the current item in ms, in every playback state of the session
    public static final String EXTRA_PLAYBACK_POSITION = "playbackPosition";
    public static final String EXTRA_PLAYBACK_DURATION = "playbackDuration";

    public static final String METADATA_KEY_DISPLAY_RESSORT = "android.media.metadata.DISPLAY_RESSORT";
    public static final String METADATA_KEY_DISPLAY_PARENT_NAME = "android.media.metadata.DISPLAY_PARENT_NAME";

    private static final String ROOT_ID = "root";
    private static final String CHANNEL_ID = "audio_playback";
    private static final int NOTIFICATION_ID = 12345;

    private static AudioPlayer sPlayer;

    private MediaSessionCompat mSession;
    private ContentManager mContentManager;
    private ContentDownloadManager mContentDownloadManager;
    private PlaybackTracker mTracker;
    private MediaMetadataCompat mMetadata;
    private long mPosition;
    private long mDuration;
    private boolean mStarted;

    public static AudioPlayer getPlayer() {
        return sPlayer;
    }

    public abstract ContentManager createContentManager(Context context);

    public abstract ContentDownloadManager createContentDownloadManager(Context context);

    public abstract Class<? extends Activity> getMainActivityClass();

    public abstract Class<? extends BroadcastReceiver> getNotificationDissmisedReceiver();

    /**
     * No playback tracking unless a subclass supplies a tracker.
     */
    public PlaybackTracker createTimeTracker(BaseMediaBrowserService service) {
        return null;
    }

    /**
     * No playback statistics unless a subclass supplies a listener; the player adds it when set.
     */
    public AnalyticsListener getPlaybackStatsListener() {
        return null;
    }

    public ContentManager getContentManager() {
        return mContentManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContentManager = createContentManager(this);
        mContentManager.load();
        // held for the service's life: it follows storage moves and stops playback while they run
        mContentDownloadManager = createContentDownloadManager(this);
        mTracker = createTimeTracker(this);

        // Every state the session publishes (the player's connector publishes most of them) carries
        // the last position and duration the player reported.
        mSession = new MediaSessionCompat(this, getClass().getSimpleName()) {
            @Override
            public void setPlaybackState(PlaybackStateCompat state) {
                Bundle extras = new Bundle();
                extras.putLong(EXTRA_PLAYBACK_POSITION, mPosition);
                extras.putLong(EXTRA_PLAYBACK_DURATION, mDuration);
                super.setPlaybackState(new PlaybackStateCompat.Builder(state).setExtras(extras).build());
            }
        };
        mSession.setSessionActivity(PendingIntent.getActivity(this, 0, new Intent(this, getMainActivityClass()),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        setSessionToken(mSession.getSessionToken());

        sPlayer = new AudioPlayer(this, this);
        sPlayer.connectToMediaSession(mSession);
        // set after the connector, which installs its own callback: this one also answers play-by-id
        mSession.setCallback(mSessionCallback);
        mSession.getController().registerCallback(mControllerCallback);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        if (action != null && sPlayer != null) {
            if (action.endsWith(ACTION_PAUSE))
                sPlayer.pause();
            else if (action.endsWith(ACTION_PLAY))
                sPlayer.play();
            else if (action.endsWith(ACTION_STOP))
                mSessionCallback.onStop();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        mSession.getController().unregisterCallback(mControllerCallback);
        if (sPlayer != null) {
            sPlayer.stop(true, 0);
            sPlayer.release();
        }
        sPlayer = null;
        mSession.release();
        mContentManager.savePlaybackProgress();
        super.onDestroy();
    }

    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, Bundle rootHints) {
        return new BrowserRoot(ROOT_ID, null);
    }

    /**
     * The root lists the downloaded items, the ones that play without a network; items have no
     * children.
     */
    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        List<MediaBrowserCompat.MediaItem> children = new ArrayList<>();
        if (ROOT_ID.equals(parentId)) {
            for (MediaItem item : mContentManager.getDownloadeditems())
                children.add(new MediaBrowserCompat.MediaItem(buildMetadata(item).getDescription(),
                        MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
        }
        result.sendResult(children);
    }

    /**
     * Fills the keys the players show: media id, titles, ressort, parent name, date, duration and
     * artwork. Subclasses add their own keys after calling this.
     */
    public void customizeMetadata(MediaMetadataCompat.Builder builder, MediaItem item) {
        builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, item.getGuid());
        putText(builder, MediaMetadataCompat.METADATA_KEY_TITLE, item.getTitle());
        putText(builder, MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, item.getTitle());
        putText(builder, MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, item.getSubtitle());
        putText(builder, MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION, item.getDescription());
        putText(builder, MediaMetadataCompat.METADATA_KEY_ALBUM, item.getAlbum());
        putText(builder, MediaMetadataCompat.METADATA_KEY_GENRE, item.getGenre());
        putText(builder, METADATA_KEY_DISPLAY_RESSORT, item.getRessort());
        putText(builder, METADATA_KEY_DISPLAY_PARENT_NAME, item.getDocName());
        if (item.getReleaseDate() != null)
            builder.putString(MediaMetadataCompat.METADATA_KEY_DATE,
                    new SimpleDateFormat("yyyy-MM-dd'T'H:m:ssZ", Locale.US).format(item.getReleaseDate()));
        if (item.getDuration() > 0)
            builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, item.getDuration() * 1000);
        if (item.getArtworkUrl() != null) {
            builder.putString(MediaMetadataCompat.METADATA_KEY_ART_URI, item.getArtworkUrl());
            builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, item.getArtworkUrl());
        }
    }

    private static void putText(MediaMetadataCompat.Builder builder, String key, CharSequence value) {
        if (value != null)
            builder.putText(key, value);
    }

    private MediaMetadataCompat buildMetadata(MediaItem item) {
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
        customizeMetadata(builder, item);
        return builder.build();
    }

    // kept here as well: the notification shows it whatever the session hands back
    private void publishMetadata(MediaItem item) {
        mMetadata = buildMetadata(item);
        mSession.setMetadata(mMetadata);
        updateNotification();
    }

    /**
     * Called by the player whenever its current item changes; resetFlag is 0 when playback of the
     * item starts afresh.
     */
    public void trackPlaybackStart(MediaItem item, long position, int resetFlag) {
        if (item != null)
            publishMetadata(item);
        if (mTracker != null)
            mTracker.updateItem(item, position, resetFlag);
    }

    public void trackPlaybackStop(MediaItem item, long position, int reason) {
        if (mTracker != null)
            mTracker.endTracking(item, position, reason);
    }

    /**
     * Called by the player about once a second and on every state change.
     */
    public void updateCurrentPosition(long position, long duration) {
        mPosition = position;
        mDuration = duration;
        PlaybackStateCompat state = mSession.getController().getPlaybackState();
        if (state != null)
            mSession.setPlaybackState(new PlaybackStateCompat.Builder(state)
                    .setState(state.getState(), position, state.getPlaybackSpeed()).build());
    }

    public void updateCurrentPlaybackSpeed(float speed) {
        PlaybackStateCompat state = mSession.getController().getPlaybackState();
        if (state != null)
            mSession.setPlaybackState(new PlaybackStateCompat.Builder(state)
                    .setState(state.getState(), mPosition, speed).build());
    }

    /**
     * Plays the item the content manager knows under mediaId, within the playlist of media ids the
     * extras carry. Without a playback_position the item resumes where it was left, unless it was
     * played to its end; a negative one (the play buttons send -2) starts it from its beginning.
     */
    void playFromMediaId(String mediaId, Bundle extras) {
        MediaItem item = mContentManager.findItem(mediaId);
        if (item == null)
            return;

        List<MediaItem> playlist = new ArrayList<>();
        Object ids = extras != null ? extras.get(AudioPlayer.PLAYLIST_KEY) : null;
        if (ids instanceof List) {
            for (Object id : (List<?>) ids) {
                MediaItem entry = id != null ? mContentManager.findItem(id.toString()) : null;
                if (entry != null && !playlist.contains(entry))
                    playlist.add(entry);
            }
        }

        Bundle playbackExtras = extras != null ? new Bundle(extras) : new Bundle();
        if (!playbackExtras.containsKey(AudioPlayer.PLAYBACK_POSITION)) {
            long duration = mContentManager.getPlaybackDuration(item);
            long position = mContentManager.getPlaybackProgress(item, duration);
            if (position > 0 && position < duration)
                playbackExtras.putLong(AudioPlayer.PLAYBACK_POSITION, position);
        }

        mSession.setActive(true);
        publishMetadata(item);
        sPlayer.prepare(item, playlist, playbackExtras);
        if (playbackExtras.getBoolean(AudioPlayer.PLAYBACK_AUTOPLAY, true))
            sPlayer.play();
    }

    private final MediaSessionCompat.Callback mSessionCallback = new MediaSessionCompat.Callback() {
        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            playFromMediaId(mediaId, extras);
        }

        @Override
        public void onPlay() {
            mSession.setActive(true);
            sPlayer.play();
        }

        @Override
        public void onPause() {
            sPlayer.pause();
        }

        @Override
        public void onStop() {
            sPlayer.stop(true, 0);
            mSession.setActive(false);
        }

        @Override
        public void onSeekTo(long position) {
            sPlayer.seekTo(position);
        }

        @Override
        public void onSkipToNext() {
            sPlayer.goToNextTrack();
        }

        @Override
        public void onSkipToPrevious() {
            sPlayer.goToPrevTrack();
        }
    };

    private final MediaControllerCompat.Callback mControllerCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            updateNotification();
        }
    };

    /**
     * While playing, the service runs in the foreground with the notification; paused, the
     * notification stays and can be swiped away (which stops playback through the dismissal
     * receiver); stopped, it goes and the service ends once no activity is bound.
     */
    private void updateNotification() {
        PlaybackStateCompat state = mSession.getController().getPlaybackState();
        MediaMetadataCompat metadata = mMetadata;
        int playbackState = state != null ? state.getState() : PlaybackStateCompat.STATE_NONE;
        if (metadata == null || playbackState == PlaybackStateCompat.STATE_NONE) {
            stopForeground(true);
            if (mStarted) {
                mStarted = false;
                stopSelf();
            }
            return;
        }

        boolean playing = playbackState == PlaybackStateCompat.STATE_PLAYING
                || playbackState == PlaybackStateCompat.STATE_BUFFERING;
        Notification notification = buildNotification(metadata, playing);
        if (playing) {
            if (!mStarted) {
                // started as well as bound, so playback goes on when the activities unbind
                startService(new Intent(this, getClass()));
                mStarted = true;
            }
            startForeground(NOTIFICATION_ID, notification);
        } else {
            stopForeground(false);
            NotificationManagerCompat.from(this).notify(NOTIFICATION_ID, notification);
        }
    }

    private Notification buildNotification(MediaMetadataCompat metadata, boolean playing) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(this);
        if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(CHANNEL_ID) == null)
            manager.createNotificationChannel(new NotificationChannelCompat.Builder(CHANNEL_ID,
                    NotificationManagerCompat.IMPORTANCE_LOW).setName(getApplicationInfo().loadLabel(getPackageManager())).build());

        String action = getPackageName() + (playing ? ACTION_PAUSE : ACTION_PLAY);
        PendingIntent toggle = PendingIntent.getService(this, 1, new Intent(this, getClass()).setAction(action),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PendingIntent delete = PendingIntent.getBroadcast(this, 0, new Intent(this, getNotificationDissmisedReceiver()),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(playing ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause)
                .setContentTitle(metadata.getDescription().getTitle())
                .setContentText(metadata.getDescription().getSubtitle())
                .setContentIntent(mSession.getController().getSessionActivity())
                .setDeleteIntent(delete)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOnlyAlertOnce(true)
                .addAction(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play,
                        action.substring(action.lastIndexOf('.') + 1), toggle)
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                        .setMediaSession(mSession.getSessionToken())
                        .setShowActionsInCompactView(0))
                .build();
    }
}
