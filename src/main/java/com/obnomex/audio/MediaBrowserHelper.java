/*
 * Keeps one media browser session per activity in a static map and routes the static calls to it.
 * A session is set up by connect, which builds a MediaBrowserCompat for the given service class
 * and a MediaRouter selector for remote playback routes. start then connects and begins route
 * discovery, and stop undoes both. When the browser connects, the session builds a
 * MediaControllerCompat, sets it on the activity, registers every stored controller callback and
 * tells every listener. Route callbacks keep a RemotePlaybackClient for a selected remote-playback
 * route. Each session's lists and controller are guarded by the session's own monitor.
 */
package com.obnomex.audio;

import android.content.ComponentName;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.mediarouter.media.RemotePlaybackClient;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.obnomex.audio.media.BaseMediaBrowserService;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class MediaBrowserHelper {
    public static final String TAG = "a";

    /**
     * Keyed by activity. getSession fills it on first use and release removes the entry.
     */
    private static WeakHashMap<AppCompatActivity, MediaBrowserSession> sessions = new WeakHashMap<>();

    /**
     * Returns the same session for an activity until release removes it. After that, the next call
     * creates a new one.
     */
    private static MediaBrowserSession getSession(AppCompatActivity activity) {
        MediaBrowserSession s = sessions.get(activity);
        if (s == null) {
            s = new MediaBrowserSession(activity);
            sessions.put(activity, s);
        }
        return s;
    }

    /**
     * params is not passed on. connect only builds the browser and router selector, and the actual
     * connection happens in start.
     */
    public static void connect(AppCompatActivity activity, Bundle params,
            Class<? extends BaseMediaBrowserService> cls, MediaControllerListener listener,
            MediaControllerCompat.Callback callback) {
        getSession(activity).connect(cls, listener, callback);
    }

    /**
     * Leeren der Session mit dem Activity und remove von der Activity.
     *
     * @param activity Das Activity der Session
     */
    public static void release(AppCompatActivity activity) {
        // After removal, the next call for this activity gets a fresh session with no browser, so
        // connect has to run again before start or stop.
        sessions.remove(activity);
    }

    public static void setVolumeControlStream(AppCompatActivity activity) {
        getSession(activity).setVolumeControlStream();
    }

    /**
     * Requires an earlier connect for this activity, because start uses the browser and router
     * that connect creates.
     */
    public static void start(AppCompatActivity activity) {
        getSession(activity).start();
    }

    public static void stop(AppCompatActivity activity) {
        getSession(activity).stop();
    }

    /**
     * Unlike the other entry points, this one never creates a session. For an activity without
     * one, the call is ignored.
     */
    public static void addCallbacks(FragmentActivity activity, MediaControllerListener listener,
            MediaControllerCompat.Callback callback) {
        MediaBrowserSession s = sessions.get(activity);
        if (s != null) {
            s.addCallbacks(listener, callback);
        }
    }

    public static void removeCallbacks(FragmentActivity activity, MediaControllerListener listener,
            MediaControllerCompat.Callback callback) {
        MediaBrowserSession s = sessions.get(activity);
        if (s != null) {
            s.removeCallbacks(listener, callback);
        }
    }

    /**
     * onMediaControllerCreated fires when a controller is built on connection, or on addCallbacks
     * while one exists. onMediaControllerRemoved fires when the browser connection is suspended.
     */
    public static interface MediaControllerListener {
        public void onMediaControllerCreated(AppCompatActivity activity,
                MediaControllerCompat mediaController);

        public void onMediaControllerRemoved(AppCompatActivity activity);
    }

    private static class MediaBrowserSession {
        private AppCompatActivity activity;
        private MediaControllerCompat mediaController = null;
        /**
         * Kept in a strong list so that every newly built controller can have each one registered
         * again.
         */
        private List<MediaControllerCompat.Callback> callbacks = new ArrayList<>();
        /**
         * Used as a set with weak keys; the values are always null.
         */
        private WeakHashMap<MediaControllerListener, Void> listeners = new WeakHashMap<>();
        private MediaBrowserCompat mediaBrowser;

        public MediaBrowserSession(AppCompatActivity activity) {
            this.activity = activity;
        }

        /**
         * Runs when the browser connection changes state. It turns the session token into a
         * controller and shares it with the registered callbacks and listeners.
         */
        private final MediaBrowserCompat.ConnectionCallback browserCallback =
                new MediaBrowserCompat.ConnectionCallback() {
                    @Override
                    public void onConnected() {
                        // Get the token for the MediaSession
                        try {
                            // Any failure while building or publishing the controller disconnects
                            // the browser, and the remaining listeners are not notified.
                            MediaSessionCompat.Token token = mediaBrowser.getSessionToken();
                            // Create a MediaControllerCompat
                            mediaController = new MediaControllerCompat(activity, token);
                            // Save the controller
                            MediaControllerCompat.setMediaController(activity, mediaController);
                            // Register the callbacks and notify the listeners
                            synchronized (MediaBrowserSession.this) {
                                for (MediaControllerCompat.Callback callback : callbacks) {
                                    mediaController.registerCallback(callback);
                                }
                                for (MediaControllerListener listener : listeners.keySet()) {
                                    if (listener != null) {
                                        listener.onMediaControllerCreated(activity, mediaController);
                                    }
                                }
                            }
                        } catch (Throwable e) {
                            // There is a problem with the Media Session. Disconnect
                            mediaBrowser.disconnect();
                        }
                    }

                    @Override
                    public void onConnectionFailed() {

                    }

                    // Only the activity's controller is cleared here. The session's
                    // mediaController field keeps its value until stop sets it to null.
                    @Override
                    public void onConnectionSuspended() {
                        // Clear the controller and notify the listeners
                        MediaControllerCompat.setMediaController(activity, null);
                        synchronized (MediaBrowserSession.this) {
                            for (MediaControllerListener listener : listeners.keySet()) {
                                if (listener != null) {
                                    listener.onMediaControllerRemoved(activity);
                                }
                            }
                        }
                    }
                };
        /**
         * Set by routeCallback when a route that supports remote playback is selected.
         */
        private RemotePlaybackClient remotePlayback;
        private MediaRouteSelector routeSelector;
        private MediaRouter mediaRouter;
        private MediaRouter.RouteInfo selectedRoute;
        /**
         * Callback for changes to the state of the currently selected
         * route.
         */
        private final MediaRouter.Callback routeCallback =
                new MediaRouter.Callback() {

                    @Override
                    public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
                        Log.d(TAG, "onRouteSelected: route=" + route);
                        // Routes without the remote-playback category are logged but leave the
                        // stored route and client unchanged.
                        if (route.supportsControlCategory(
                                "android.media.intent.category.REMOTE_PLAYBACK")) {
                            selectedRoute = route;
                            remotePlayback = new RemotePlaybackClient(activity.getBaseContext(), selectedRoute);
                        }
                    }

                    @Override
                    public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo
                            route, int reason) {
                        Log.d(TAG, "onRouteUnselected: route=" + route);
                        if (route.supportsControlCategory(
                                "android.media.intent.category.REMOTE_PLAYBACK")) {
                            // Releases and drops the client only when both a route and a client
                            // are stored.
                            if (selectedRoute != null && remotePlayback != null) {
                                remotePlayback.release();
                                remotePlayback = null;
                            }

                            selectedRoute = route;
                        }
                    }

                };

        /**
         * Each call adds the given callback and listener (this path does not skip duplicates,
         * unlike addCallbacks) and builds a new browser bound to browserCallback. The selector
         * restricts router discovery to remote-playback routes.
         */
        protected void connect(Class cls,
                MediaControllerListener listener, MediaControllerCompat.Callback callback) {
            synchronized (this) {
                if (callback != null) {
                    this.callbacks.add(callback);
                }
                if (listener != null) {
                    this.listeners.put(listener, null);
                }
                mediaBrowser = new MediaBrowserCompat(
                        activity,
                        new ComponentName(activity, cls),
                        browserCallback,
                        null); // optional Bundle
                mediaRouter = MediaRouter.getInstance(activity);
                MediaRouteSelector.Builder builder = new MediaRouteSelector.Builder();
                builder.addControlCategory("android.media.intent.category.REMOTE_PLAYBACK");

                routeSelector = builder.build();
            }
        }

        /**
         * Makes the hardware volume keys adjust the music stream while this activity is in front.
         */
        protected void setVolumeControlStream() {
            activity.
                    setVolumeControlStream(
                            AudioManager.STREAM_MUSIC);
        }

        /**
         * The browser call is skipped when isConnected() reports true. Any exception from it is swallowed so
         * the route callback is still added.
         */
        public void start() {
            // Holds the session lock so start cannot interleave with stop or with callback
            // changes.
            synchronized (this) {
                try {
                    if (!mediaBrowser.isConnected()) {
                        mediaBrowser.connect();
                    }
                } catch (Throwable e) {
                    //
                }

                // 4: callback flag for requesting route discovery
                mediaRouter.addCallback(
                        routeSelector, routeCallback, 4);
            }
        }

        /**
         * Unregisters every stored callback from the current controller before dropping it. The
         * callbacks stay in the list, so the next onConnected registers them again. Then it
         * disconnects the browser and stops route discovery.
         */
        public void stop() {
            synchronized (this) {
                if (mediaController != null) {
                    for (MediaControllerCompat.Callback callback : this.callbacks) {
                        mediaController.unregisterCallback(callback);
                    }
                }
                mediaController = null;
                mediaBrowser.disconnect();

                mediaRouter.removeCallback(routeCallback);
            }
        }

        /**
         * Skips listeners and callbacks that are already present. A new callback is registered at
         * once if a controller exists. The listener receives onMediaControllerCreated here only
         * when a new, non-null callback is added while a controller exists.
         */
        public void addCallbacks(MediaControllerListener listener, MediaControllerCompat.Callback callback) {
            synchronized (this) {
                if (listener != null && !listeners.keySet().contains(listener)) {
                    listeners.put(listener, null);
                }

                if (callback != null && !callbacks.contains(callback)) {
                    callbacks.add(callback);
                    if (mediaController != null) {
                        mediaController.registerCallback(callback);
                        if (listener != null) {
                            listener.onMediaControllerCreated(activity, mediaController);
                        }
                    }
                }
            }
        }

        /**
         * Removing a listener does not call its onMediaControllerRemoved. A removed callback is
         * also unregistered from the current controller, if there is one.
         */
        public void removeCallbacks(MediaControllerListener listener, MediaControllerCompat.Callback callback) {
            synchronized (this) {
                if (listener != null) {
                    listeners.remove(listener);
                }

                if (callback != null) {
                    callbacks.remove(callback);

                    if (mediaController != null) {
                        mediaController.unregisterCallback(callback);
                    }
                }
            }
        }

    }

}
