/*
 * Stand-in for ExoPlayer's MediaSessionConnector (com.google.android.exoplayer:extension-mediasession):
 * the registry here serves that extension only at 2.19.1, which does not fit the app's ExoPlayer 2.14.2.
 * It joins the player to the media session both ways: the session's playback state follows the player,
 * and the transport controls (play, pause, stop, seek, next, previous) of the session's controllers
 * drive the player.
 */
package com.google.android.exoplayer2.ext.mediasession;

import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;

public class MediaSessionConnector {

    /**
     * The stub advertises these actions in every state; the library's connector offers seeking
     * only when the current item allows it, and skipping only through a queue navigator.
     */
    private static final long ACTIONS = PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
            | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_STOP
            | PlaybackStateCompat.ACTION_SEEK_TO | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
            | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;

    private final MediaSessionCompat mediaSession;
    private final Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onEvents(Player player, Player.Events events) {
            updatePlaybackState();
        }
    };
    private Player player;

    public MediaSessionConnector(MediaSessionCompat mediaSession) {
        this.mediaSession = mediaSession;
    }

    /**
     * In the library, a null player disconnects the session; here null fails at addListener. The
     * stub also never sets session metadata, which the library does.
     */
    public void setPlayer(final Player player) {
        if (this.player != null)
            this.player.removeListener(playerListener);
        this.player = player;
        player.addListener(playerListener);
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPlay() {
                player.play();
            }

            @Override
            public void onPause() {
                player.pause();
            }

            @Override
            public void onStop() {
                player.stop();
            }

            @Override
            public void onSeekTo(long position) {
                player.seekTo(position);
            }

            @Override
            public void onSkipToNext() {
                player.next();
            }

            @Override
            public void onSkipToPrevious() {
                player.previous();
            }
        });
        updatePlaybackState();
    }

    private void updatePlaybackState() {
        PlaybackStateCompat.Builder builder = new PlaybackStateCompat.Builder().setActions(ACTIONS);
        ExoPlaybackException error = player.getPlayerError();
        int state;
        if (error != null) {
            state = PlaybackStateCompat.STATE_ERROR;
            builder.setErrorMessage(PlaybackStateCompat.ERROR_CODE_UNKNOWN_ERROR, error.getMessage());
        } else {
            switch (player.getPlaybackState()) {
                case Player.STATE_BUFFERING:
                    state = player.getPlayWhenReady() ? PlaybackStateCompat.STATE_BUFFERING : PlaybackStateCompat.STATE_PAUSED;
                    break;
                case Player.STATE_READY:
                    state = player.getPlayWhenReady() ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED;
                    break;
                case Player.STATE_ENDED:
                    state = PlaybackStateCompat.STATE_STOPPED;
                    break;
                default:
                    state = PlaybackStateCompat.STATE_NONE;
            }
        }
        builder.setState(state, player.getCurrentPosition(), player.getPlaybackParameters().speed)
                .setBufferedPosition(player.getBufferedPosition());
        mediaSession.setPlaybackState(builder.build());
    }
}
