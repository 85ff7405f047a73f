/*
 * Wraps one ExoPlayer instance to play a media item on its own or within a playlist, and
 * broadcasts its changes through AppEvents. prepare turns MediaItems into local or remote URIs,
 * and prepareUri builds a progressive or concatenated source and records the intended start index
 * and position. The anonymous player listener then resolves the current item in updateCurrentItem,
 * applies a deferred seek once the timeline holds enough windows, and reports each start to the
 * owning media browser service. The fields mStartingItemIndex, mItemToPlayWhenLoaded and
 * mItemPositionToPlayWhenLoaded carry that target across the asynchronous callbacks. A
 * self-rescheduling Handler runnable pushes progress to the service, and download events can
 * rebuild the source when an item's URI changes.
 */
package com.obnomex.audio.media;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.id3.ChapterFrame;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.BasePlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

import com.obnomex.events.AppEvents;
import com.obnomex.events.UiEventListener;

import de.zeit.print.android.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AudioPlayer implements UiEventListener
{
	/**
	 * Event names posted through AppEvents: ERROR carries the current item's guid or null,
	 * CHAPTERS_CHANGED carries the sorted chapter list, and the others carry no payload.
	 */
	public static final String EV_AUDIO_PLAYER_ITEM_CHANGED = "evAudioPlayerItemChanged";
	public static final String EV_AUDIO_PLAYER_STATE_CHANGED = "evAudioPlayerStateChanged";
	public static final String EV_AUDIO_PLAYER_PLAYBACK_CHANGED = "evAudioPlayerPlaybackChanged";
	public static final String EV_AUDIO_PLAYER_TRACK_ENDED = "evAudioPlayerTrackEnded";
	public static final String EV_AUDIO_PLAYER_ERROR = "evAudioPlayerError";
	public static final String EV_AUDIO_PLAYER_CHAPTERS_CHANGED = "evAudioChaptersChanged";

	/**
	 * Keys read from the extras Bundle in prepare: a negative PLAYBACK_POSITION is treated as
	 * unset, and a missing PLAYBACK_AUTOPLAY counts as true.
	 */
	public static final String PLAYBACK_POSITION = "playback_position";
	public static final String PLAYBACK_AUTOPLAY = "playback_autoplay";

	public static final String PLAYLIST_KEY = "playlist";

	public static final String TAG = "AudioPlayer";
	private static final boolean DBG = false;

	// index of the default speed within the supported speeds, read once from the resources
	private static int DEFAULT_SPEED_INDEX = -1;
	/**
	 * With a null context before the first load this returns 0 without caching, so a later call
	 * with a context still reads the resource.
	 */
	public static int getDefaultSpeedIndex(Context c)
	{
		if (DEFAULT_SPEED_INDEX < 0)
		{
			if (c == null)
				return 0;

			DEFAULT_SPEED_INDEX = c.getResources().getInteger(R.integer.p4p_audio_player_default_speed_index);
		}
		return DEFAULT_SPEED_INDEX;
	}

	/**
	 * Last playback state seen by the listener; starting at MIN_VALUE makes the first callback
	 * always count as a change, and getState returns it.
	 */
	private int mPrevState = Integer.MIN_VALUE;

	/**
	 * Listener state: playWhenReady holds the last flag for change detection, lastItemIndex is the
	 * window of mCurrItem, and resetPending starts true so the first resolved item is reported as
	 * a reset.
	 */
	private Player.EventListener mExoPlayerEventListener = new Player.EventListener() {
		boolean playWhenReady = false;
		int lastItemIndex = -1;
		boolean resetPending = true;

		@Override
		public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections)
		{
			// Gathers every ID3 chapter frame from every format of every track group.
			ArrayList<Chapter> chapters = new ArrayList<>();
			for (int j = 0; j < trackGroups.length; j++)
			{
				TrackGroup grp = trackGroups.get(j);
				for (int i = 0; i < grp.length; i++)
				{
					Metadata metadata = grp.getFormat(i).metadata;
					if (metadata != null)
					{
						for (int a = 0; a < metadata.length(); a++)
						{
							Metadata.Entry ent = metadata.get(a);
							if (ent instanceof ChapterFrame)
								chapters.add(new Chapter((ChapterFrame) ent));
						}
					}
				}
			}
			// After sorting, each chapter ends where the next begins; starts of 0, 60000 and
			// 120000 give ends of 60000 and 120000, and the last chapter's end is not touched
			// here.
			Collections.sort(chapters);
			for (int i = 0; i < chapters.size() - 1; i++)
			{
				Chapter chapter = chapters.get(i);
				Chapter nextChapter = chapters.get(i + 1);
				chapter.setEndPosition(nextChapter.getStartPosition());
			}

			AppEvents.post(EV_AUDIO_PLAYER_CHAPTERS_CHANGED, chapters);

			// Only an actual item change runs a reload that uiEvent deferred, so the rebuild
			// happens once the player has moved to the new item.
			if (updateCurrentItem())
			{
				if (mNeedsReloadPlaylistAfterChangeItem)
					reloadPlaylist();
			}
		}

		@Override
		public void onPlayerStateChanged(boolean playWhenReady, int playbackState)
		{
			// State 4 posts only TRACK_ENDED; other states post STATE_CHANGED only when the state
			// or the play flag differs from the previous callback.
			if (playbackState == 4)
			{
				AppEvents.post(EV_AUDIO_PLAYER_TRACK_ENDED, null);
			}
			else if (mPrevState != playbackState || playWhenReady != this.playWhenReady)
				AppEvents.post(EV_AUDIO_PLAYER_STATE_CHANGED, null);

			mPrevState = playbackState;
			this.playWhenReady = playWhenReady;

			// updateProgressBar also reschedules or stops its own timer, so each state change
			// restarts progress reporting.
			updateCurrentItem();

			updateProgressBar();
		}

		@Override
		public void onPlaybackParametersChanged(PlaybackParameters params)
		{
			float speed = params.speed;
			// playbackSpeed is already updated by setPlaybackRate, so the callback that follows it
			// sees no change and does not post a second event.
			if (playbackSpeed != speed)
			{
				playbackSpeed = speed;
				AppEvents.post(EV_AUDIO_PLAYER_PLAYBACK_CHANGED, null);
			}
		}

		@Override
		public void onIsPlayingChanged(boolean b)
		{
		}

		@Override
		public void onLoadingChanged(boolean b)
		{
		}

		@Override
		public void onPlayerError(ExoPlaybackException error)
		{
			// Saves the item and position as a deferred target so onTimelineChanged can seek back
			// there once the source is prepared again, as play() does from state 1.
			mItemToPlayWhenLoaded = lastItemIndex;
			mItemPositionToPlayWhenLoaded = mExoPlayer.getCurrentPosition();

			AppEvents.post(EV_AUDIO_PLAYER_ERROR, getCurrentItem() != null ? getCurrentItem().getGuid() : null);
		}

		@Override
		public void onSeekProcessed()
		{
		}

		@Override
		public void onRepeatModeChanged(int reason)
		{
		}

		@Override
		public void onPositionDiscontinuity(int state)
		{
			// A discontinuity with reason 2 makes the next resolved item be reported as a reset.
			if (state == 2)
				resetPending = true;
		}

		// Returns true only when mCurrItem was switched. A pending mStartingItemIndex overrides
		// the window index until the player reaches it; for example, goToNextTrack from window 2
		// sets 3, an early callback still on window 2 reports item 3, and reaching window 3 clears
		// the marker.
		private boolean updateCurrentItem()
		{
			// Locks on the listener object, so concurrent calls to this method run one at a time.
			synchronized (this)
			{
				int wndIndex = mExoPlayer.getCurrentWindowIndex();

				boolean needsReset = resetPending;

				if (wndIndex == mStartingItemIndex)
				{
					mStartingItemIndex = -1;
					needsReset = true;
				}

				if (mStartingItemIndex != -1 && mCurrPlaylist != null && mStartingItemIndex < mCurrPlaylist.size())
				{
					wndIndex = mStartingItemIndex;
					needsReset = true;
				}

				// A deferred item after an error or a load only applies while the player still
				// sits on window 0; lastItemIndex is cleared so the item is re-reported.
				if (wndIndex == 0 && mItemToPlayWhenLoaded != -1 && mCurrPlaylist != null && mItemToPlayWhenLoaded < mCurrPlaylist.size())
				{
					wndIndex = mItemToPlayWhenLoaded;
					lastItemIndex = -1;
					needsReset = true;
				}

				// The pending reset is consumed whether or not an item ends up being reported.
				resetPending = false;

				try
				{
					// Nothing changes without a playlist, or when this window already supplied the
					// current item.
					if (mCurrPlaylist == null || (lastItemIndex == wndIndex && mCurrItem != null))
						return false;

					needsReset = needsReset | (mCurrItem == null);

					// An index past the playlist end throws here, and the catch below turns that
					// into false.
					mCurrItem = mCurrPlaylist.get(wndIndex);
					mMediaGuid = mCurrItem.getGuid();

					lastItemIndex = wndIndex;

					AppEvents.post(EV_AUDIO_PLAYER_ITEM_CHANGED, null);
					if (mService != null && mService.get() != null)
					{
						long position = mExoPlayer.getCurrentPosition();
						// A deferred target position replaces the player's current position in the
						// reported start.
						if (mItemPositionToPlayWhenLoaded != -9223372036854775807L)
							position = mItemPositionToPlayWhenLoaded;

						// The third argument is 0 for a reset start and 1 otherwise.
						mService.get().trackPlaybackStart(mCurrItem, position, needsReset ? 0 : 1);
					}
					return true;
				}
				catch (Throwable tr)
				{
					// a failed item switch is reported as no change
				}
				return false;
			}
		}

		@Override
		public void onTimelineChanged(Timeline timeline, int reason)
		{
			// Timeline changes with reason 1 are ignored; other changes re-resolve the item and
			// may apply a deferred seek.
			if (reason == 1)
				return;

			updateCurrentItem();

			int wndCount = timeline.getWindowCount();

			// The deferred seek waits until the timeline holds that window: item 5 pending against
			// 3 windows waits for a later timeline of at least 6, and the target is cleared once
			// applied.
			if (mItemToPlayWhenLoaded >= 0 && wndCount > 0 && mItemToPlayWhenLoaded < wndCount)
			{
				mExoPlayer.seekTo(mItemToPlayWhenLoaded, mItemPositionToPlayWhenLoaded);

				mItemToPlayWhenLoaded = -1;
				mItemPositionToPlayWhenLoaded = -9223372036854775807L;
			}
		}
	};

	/**
	 * Reads the analytics listener from the service without a null check, so mService must be set
	 * first; playback starts enabled at the default speed.
	 */
	private void initializePlayer()
	{
		SimpleExoPlayer.Builder builder = new SimpleExoPlayer.Builder(getContext(), new DefaultRenderersFactory(getContext()));
		builder.setTrackSelector(new DefaultTrackSelector(getContext()));
		builder.setLoadControl(new com.google.android.exoplayer2.DefaultLoadControl());

		SimpleExoPlayer sPlayer = builder.build();
		com.google.android.exoplayer2.analytics.AnalyticsListener listener = getMediaService().getPlaybackStatsListener();
		if (listener != null)
			sPlayer.addAnalyticsListener(listener);

		mExoPlayer = sPlayer;

		mExoPlayer.setPlayWhenReady(true);
		mExoPlayer.addListener(mExoPlayerEventListener);

		// With a null context the speed array is {1} and the index 0, giving speed 1.
		playbackSpeed = getSupportedSpeed(getContext())[getDefaultSpeedIndex(getContext())];
		PlaybackParameters params = new PlaybackParameters(playbackSpeed);
		mExoPlayer.setPlaybackParameters(params);

		mExoPlayer.setShuffleModeEnabled(false);
	}

	protected Context mContext;
	/**
	 * Weak reference so the player does not keep the service alive; some uses check get() for null
	 * first.
	 */
	protected WeakReference<BaseMediaBrowserService> mService = null;
	protected ExoPlayer mExoPlayer;
	protected MediaSource mMediaSrc;
	protected com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector mMediaSessionConnector;
	protected String mMediaGuid;
	protected Bundle mCurrentPlaybackExtras;

	public AudioPlayer(Context context, BaseMediaBrowserService service)
	{
		this.mContext = context;
		this.mService = new WeakReference<>(service);
		// Called after mService is assigned, because initializePlayer dereferences the service.
		initializePlayer();

		// Download changes arrive in uiEvent.
		AppEvents.addListener("ev_downloads_changed", this);
	}

	private BaseMediaBrowserService getMediaService()
	{
		return mService.get();
	}

	private MediaSource buildMediaSource(Uri uri)
	{
		// The file scheme reads through DefaultDataSourceFactory; other schemes use HTTP with 8000
		// ms connect and read timeouts and cross-protocol redirects allowed.
		if (uri.getScheme().startsWith("file"))
			return (new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(getContext(), "AudioPlayerLib/v0"))).createMediaSource(uri);

		return (new ProgressiveMediaSource.Factory(new DefaultHttpDataSourceFactory("AudioPlayerLib/v0", null, 8000, 8000, true))).createMediaSource(uri);
	}

	/**
	 * URIs the current source was built from, in playlist order; uiEvent compares against them to
	 * detect a changed location.
	 */
	protected List<Uri> mCurrPlaylistUris = new ArrayList<>();
	private MediaSource buildMediaSource(Uri uri, List<Uri> playlist)
	{
		// Only playlists of two or more entries are concatenated; otherwise the single uri is
		// played and it is window 0.
		if (playlist != null && playlist.size() > 1)
		{
			ConcatenatingMediaSource mediaSource = new ConcatenatingMediaSource();
			for(Uri item : playlist)
			{
				MediaSource media = buildMediaSource(item);
				mediaSource.addMediaSource(media);
			}
			return mediaSource;
		}
		return buildMediaSource(uri);
	}

	private static float[] SUPPORTED_SPEEDS = null;

	/**
	 * A null context, or a missing or empty array, returns {1} without caching; an unreadable
	 * entry becomes 1.
	 */
	public static float[] getSupportedSpeed(Context c)
	{
		if (SUPPORTED_SPEEDS == null)
		{
			if (c == null)
				return new float[]{1};

			TypedArray sp = c.getResources().obtainTypedArray(R.array.p4p_audio_player_speed);
			if (sp == null || sp.length() == 0)
				return new float[]{1};

			SUPPORTED_SPEEDS = new float[sp.length()];
			for (int i = 0; i < sp.length(); i++)
				SUPPORTED_SPEEDS[i] = sp.getFloat(i, 1);
		}
		return SUPPORTED_SPEEDS;
	}

	/**
	 * True only for a concatenated source that is past its first window.
	 */
	public boolean canGoToPrevTrack()
	{
		if (mMediaSrc instanceof ConcatenatingMediaSource)
		{
			if (mExoPlayer.getCurrentTimeline().isEmpty())
				return false;
			if (mExoPlayer.getCurrentWindowIndex() > 0)
				return true;
		}
		return false;
	}

	public boolean canGoToNextTrack()
	{
		if (mMediaSrc instanceof ConcatenatingMediaSource)
		{
			Timeline timeline = mExoPlayer.getCurrentTimeline();
			if (timeline.isEmpty())
				return false;
			if (mExoPlayer.getCurrentWindowIndex() < timeline.getWindowCount() - 1)
				return true;
		}
		return true;
	}

	/**
	 * In a track after the first, going back within 3000 ms jumps to the previous track, otherwise
	 * it restarts the current one: window 2 at 2500 ms goes to window 1, and at 5000 ms goes to
	 * window 2 at 0.
	 */
	private static final int MAX_POSITION_FOR_SEEK_TO_PREVIOUS = 3000;
	public boolean goToPrevTrack()
	{
		if (mExoPlayer.getCurrentTimeline().isEmpty())
			return false;

		int currentWindowIndex = mExoPlayer.getCurrentWindowIndex();
		if (currentWindowIndex > 0 && mExoPlayer.getCurrentPosition() <= MAX_POSITION_FOR_SEEK_TO_PREVIOUS)
		{
			mStartingItemIndex = currentWindowIndex - 1;
			mExoPlayer.seekTo(mStartingItemIndex, -9223372036854775807L);
		}
		else
		{
			mStartingItemIndex = currentWindowIndex;
			((BasePlayer) mExoPlayer).seekTo(0);
		}

		return true;
	}

	public void setPlaybackRate(float factor)
	{
		// Pitch stays 1; the speed is stored before the player reports it, so the listener adds no
		// event.
		PlaybackParameters params = new PlaybackParameters(factor, 1f);
		playbackSpeed = factor;
		mExoPlayer.setPlaybackParameters(params);

		getMediaService().updateCurrentPlaybackSpeed(factor);
		AppEvents.post(EV_AUDIO_PLAYER_PLAYBACK_CHANGED, null);
	}

	public boolean goToNextTrack()
	{
		Timeline timeline = mExoPlayer.getCurrentTimeline();
		if (timeline.isEmpty())
			return false;

		int currentWindowIndex = mExoPlayer.getCurrentWindowIndex();
		// In the last window this seeks with the unset position, which ExoPlayer treats as that
		// window's default position.
		if (currentWindowIndex < timeline.getWindowCount() - 1)
		{
			mStartingItemIndex = currentWindowIndex + 1;
			mExoPlayer.seekTo(mStartingItemIndex, -9223372036854775807L);
		}
		else
		{
			mStartingItemIndex = currentWindowIndex;
			mExoPlayer.seekTo(currentWindowIndex, -9223372036854775807L);
		}

		return false;
	}

	public Context getContext()
	{
		return mContext;
	}

	public MediaItem getCurrentItem()
	{
		return mCurrItem;
	}

	public long getPosition()
	{
		return mExoPlayer.getCurrentPosition();
	}

	public long getDuration()
	{
		return mExoPlayer.getDuration();
	}

	public float getPlaybackRate()
	{
		return playbackSpeed;
	}

	public void pause()
	{
		mExoPlayer.setPlayWhenReady(false);
	}

	public boolean play()
	{
		// From state 1 with a built source, this prepares again, resetting position and state,
		// which also lets a deferred error target be applied.
		if (mExoPlayer.getPlaybackState() == 1 && this.mMediaSrc != null)
		{
			mExoPlayer.prepare(mMediaSrc, true, true);
		}
		this.mExoPlayer.setPlayWhenReady(true);

		return true;
	}

	/**
	 * mItemToPlayWhenLoaded is an item index to seek to once the timeline holds it, and
	 * mStartingItemIndex is a seek target that updateCurrentItem treats as current until the
	 * player reaches it.
	 */
	protected int mItemToPlayWhenLoaded = -1;
	// -9223372036854775807L marks an unset position
	protected long mItemPositionToPlayWhenLoaded = -9223372036854775807L;
	protected int mStartingItemIndex = -1;

	/**
	 * Builds the source, records its URIs and sets the targets. If the uri's window exists right
	 * after prepare, it seeks directly; otherwise the seek is deferred to onTimelineChanged, for
	 * example index 3 against an empty timeline.
	 */
	private void prepareUri(Uri uri, List<Uri> playlistUris, boolean resetPosition, boolean playWhenReady, long position)
	{
		mMediaSrc = buildMediaSource(uri, playlistUris);
		mCurrPlaylistUris.clear();
		mCurrPlaylistUris.addAll(playlistUris);

		// indexOf is -1 when the uri is not in the list, such as a single item with an empty
		// playlist; that case takes the else branch.
		int uriIndex = playlistUris.indexOf(uri);
		mStartingItemIndex = uriIndex;
		mItemToPlayWhenLoaded = -1;
		mItemPositionToPlayWhenLoaded = position;

		mExoPlayer.prepare(mMediaSrc, resetPosition, resetPosition);
		int wndCount = mExoPlayer.getCurrentTimeline().getWindowCount();

		if (uriIndex >= 0 && resetPosition)
		{
			if (uriIndex < wndCount)
			{
				mItemPositionToPlayWhenLoaded = -9223372036854775807L;
				mExoPlayer.seekTo(uriIndex, position);
			}
			else
			{
				mItemToPlayWhenLoaded = uriIndex;
				mItemPositionToPlayWhenLoaded = position;
			}

			if (!playWhenReady)
				mExoPlayer.setPlayWhenReady(false);
		}
		else
		{
			mItemPositionToPlayWhenLoaded = -9223372036854775807L;
			// Without an index, a fresh prepare leaves playback paused, and a reload keeps playing
			// only when playWhenReady is true.
			if (resetPosition || !playWhenReady)
				mExoPlayer.setPlayWhenReady(false);
		}

		// when loading we need to make sure we send the proper event to the ui
		AppEvents.post(EV_AUDIO_PLAYER_STATE_CHANGED, null);
	}

	/**
	 * Adds the item at the front of the caller's list if it is absent. When the same playlist is
	 * loaded, the player is neither in state 4 nor 1, and the timeline covers the playlist, it
	 * only seeks; otherwise it rebuilds the source.
	 */
	protected void prepare(MediaItem item, List<MediaItem> playlist, Bundle extras)
	{
		Uri uri;

		if (playlist != null && item != null && !playlist.contains(item))
			playlist.add(0, item);

		mCurrentPlaybackExtras = extras;

		long position = -9223372036854775807L;
		if (mCurrentPlaybackExtras != null && mCurrentPlaybackExtras.containsKey(PLAYBACK_POSITION))
		{
			position = mCurrentPlaybackExtras.getLong(PLAYBACK_POSITION);
			if (position < 0)
				position = -9223372036854775807L;
		}

		if (mCurrPlaylist != null && mCurrPlaylist.equals(playlist) && mPrevState != 4 && mPrevState != 1 && (mExoPlayer.getCurrentTimeline() == null || mExoPlayer.getCurrentTimeline().getWindowCount() >= mCurrPlaylist.size()))
		{
			if (mCurrItem != null && mCurrItem.equals(item))
			{
				// For the item already playing, only a positive position causes a seek, so
				// re-selecting it does not restart it.
				if (position > 0)
					((BasePlayer) mExoPlayer).seekTo(position);
				return;
			}

			int index = mCurrPlaylist.indexOf(item);

			mStartingItemIndex = index;

			Timeline tl = mExoPlayer.getCurrentTimeline();
			if (index >= 0 && index < tl.getWindowCount())
				mExoPlayer.seekTo(index, position);
			return;
		}

		// Past this point item is dereferenced, so a rebuild needs a non-null item; mCurrItem is
		// cleared so updateCurrentItem reports the new one.
		mCurrPlaylist = playlist;
		mCurrItem = null;

		if (item.hasLocalFile())
			uri = item.getLocalUri();
		else
			uri = item.getRemoteUri();

		List<Uri> uris = new ArrayList<>();
		if (playlist != null)
		{
			for (MediaItem el : playlist)
				uris.add(el.hasLocalFile() ? el.getLocalUri() : el.getRemoteUri());
		}

		// Autoplay is on when there are no extras or the key is absent.
		prepareUri(uri, uris,true, extras == null || extras.getBoolean(PLAYBACK_AUTOPLAY, true), position);
		this.mMediaGuid = item.getGuid();
	}

	public void seekTo(long position)
	{
		Player player = (BasePlayer)mExoPlayer;
		// Seeks within the current window only.
		player.seekTo(player.getCurrentWindowIndex(), position);
	}

	public int getState()
	{
		return mPrevState;
	}

	public boolean isLoading()
	{
		return mExoPlayer.getPlaybackState() == 2;
	}

	public boolean isPaused()
	{
		return mExoPlayer.getPlaybackState() == 3 && !mExoPlayer.getPlayWhenReady();
	}

	public boolean isPlaying()
	{
		return mExoPlayer.getPlaybackState() == 3 && mExoPlayer.getPlayWhenReady();
	}

	public void stop(boolean reset, int reason)
	{
		// Clears playlist state and reports the stop with the position read before the player is
		// stopped.
		if (reset)
		{
			mCurrItem = null;
			mCurrPlaylist = null;
			mCurrPlaylistUris.clear();
			mCurrentPlaybackExtras = null;
			AppEvents.post(EV_AUDIO_PLAYER_ITEM_CHANGED, null);
			if (mService != null && mService.get() != null)
				mService.get().trackPlaybackStop(null, mExoPlayer.getCurrentPosition(), reason);
		}
		mExoPlayer.stop(reset);
	}

	/** Frees the player's codecs, threads and buffers; the player is not used afterwards. */
	public void release()
	{
		mExoPlayer.release();
	}

	protected float playbackSpeed;

	public String getCurrentGuid()
	{
		// Falls back to mMediaGuid, which prepare sets before the listener resolves mCurrItem.
		if (mCurrItem != null && mCurrItem.getGuid() != null)
			return mCurrItem.getGuid();
		return mMediaGuid;
	}

	public Bundle getCurrentPlaybackExtras()
	{
		return mCurrentPlaybackExtras;
	}

	public void attachUi(View view)
	{
		// A non-positive show timeout keeps the controls visible; each view is tracked once, by
		// weak reference.
		if (view != null && view instanceof PlayerControlView)
		{
			PlayerControlView controlView = (PlayerControlView) view;
			controlView.setPlayer(mExoPlayer);
			controlView.setShowTimeoutMs(-1);
			controlView.show();

			addPlayerControlView(controlView);
		}
	}

	public void connectToMediaSession(MediaSessionCompat session)
	{
		// Binds the session to this player through ExoPlayer's MediaSessionConnector.
		mMediaSessionConnector = new com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector(session);
		mMediaSessionConnector.setPlayer(mExoPlayer);
	}

	protected List<WeakReference<PlayerControlView>> mPlayerControls = new ArrayList<>();

	public void detachUi(View view)
	{
		if (view != null && view instanceof PlayerControlView)
		{
			PlayerControlView controlView = (PlayerControlView) view;
			controlView.setShowTimeoutMs(-1);
			controlView.setPlayer(null);

			removePlayerControlView(controlView);
		}
	}

	/**
	 * Compares by identity; entries whose views were collected stay in the list.
	 */
	private void addPlayerControlView(PlayerControlView controlView)
	{
		for (int i = 0; i < mPlayerControls.size(); i++)
		{
			if (mPlayerControls.get(i).get() == controlView)
				return;
		}
		mPlayerControls.add(new WeakReference<>(controlView));
	}

	private void removePlayerControlView(PlayerControlView controlView)
	{
		for (int i = 0; i < mPlayerControls.size(); i++)
		{
			if (mPlayerControls.get(i).get() == controlView)
			{
				mPlayerControls.remove(i);
				break;
			}
		}
	}

	protected List<MediaItem> mCurrPlaylist;
	protected MediaItem mCurrItem;

	public List<MediaItem> getCurrentPlaylist()
	{
		return mCurrPlaylist;
	}

	private Handler handler = new Handler();

	/**
	 * Reports the fraction played, such as 30000 of 120000 giving 0.25, then reschedules itself
	 * unless the state is 1 or 4.
	 */
	private void updateProgressBar()
	{
		// we could add this to prepareUri but any change in playback state results in an update position action event
		// as a result we update the position here instead
		long duration = mExoPlayer == null ? 0 : mExoPlayer.getDuration();
		long position = mExoPlayer == null ? 0 : mExoPlayer.getCurrentPosition();

		if (duration > 0)
		{
			if (getMediaService() != null && getMediaService().getContentManager() != null)
			{
				getMediaService().getContentManager().setPlaybackProgress(getCurrentItem(), ((float)position) / duration, duration);
			}
		}

		handler.removeCallbacks(updateProgressAction);

		int playbackState = mExoPlayer == null ? 1 : mExoPlayer.getPlaybackState();
		if (playbackState != 1 && playbackState != 4)
		{
			long delayMs;
			if (mExoPlayer.getPlayWhenReady() && playbackState == 3)
			{
				// While playing, the next tick lands on the next whole second, unless that is
				// under 200 ms away: position 12850 gives 150, so the delay becomes 1150.
				long timeInCurrentSecond = position % 1000;
				delayMs = 1000 - timeInCurrentSecond;
				if (delayMs < 200)
					delayMs += 1000;
			}
			else
				delayMs = 1000;
			handler.postDelayed(updateProgressAction, delayMs);
		}

		// Dereferences the service without a check, and runs even when no tick was rescheduled.
		getMediaService().updateCurrentPosition(position, duration);
		AppEvents.post(EV_AUDIO_PLAYER_PLAYBACK_CHANGED, null);
	}
	private final Runnable updateProgressAction = new Runnable() {
		@Override
		public void run()
		{
			updateProgressBar();
		}
	};

	private boolean mNeedsReloadPlaylistAfterChangeItem = false;

	/**
	 * Rebuilds the source from the current items without resetting the position, and keeps playing
	 * only if it was playing.
	 */
	private void reloadPlaylist()
	{
		mNeedsReloadPlaylistAfterChangeItem = false;

		Uri uri = mCurrItem.hasLocalFile() ? mCurrItem.getLocalUri() : mCurrItem.getRemoteUri();

		List<Uri> playlistUris = new ArrayList<>();
		if (mCurrPlaylist != null)
		{
			for(MediaItem item : mCurrPlaylist)
				playlistUris.add(item.hasLocalFile() ? item.getLocalUri() : item.getRemoteUri());
		}

		prepareUri(uri, playlistUris, false, isPlaying(), -9223372036854775807L);
	}

	@Override
	public boolean uiEvent(String eventType, Object tag)
	{
		if (eventType.equals("ev_downloads_changed"))
		{
			if (mCurrItem == null)
				return true;

			// Downloads name the item by its id; an id of a playlist entry stands for that entry.
			if (tag instanceof String && mCurrPlaylist != null)
			{
				// A String tag is matched against item ids and replaced by that playlist entry.
				for (MediaItem item : mCurrPlaylist)
				{
					if (tag.equals(item.getId()))
						tag = item;
				}
			}

			// Tags that are neither null nor a playlist item are ignored.
			if (tag != null && (!(tag instanceof MediaItem) || mCurrPlaylist == null || mCurrPlaylistUris == null))
				return true;

			boolean needsReload = false;
			if (tag == null)
				needsReload = true;
			else
			{
				if (!mCurrItem.equals(tag))
				{
					if (mCurrPlaylist.contains(tag))
						mNeedsReloadPlaylistAfterChangeItem = true;
				}
				else
				{
					int pos = mCurrPlaylist.indexOf(tag);
					if (pos != -1 && pos < mCurrPlaylistUris.size())
					{
						Uri newUri = mCurrItem.hasLocalFile() ? mCurrItem.getLocalUri() : mCurrItem.getRemoteUri();
						Uri oldUri = mCurrPlaylistUris.get(pos);
						needsReload = !newUri.equals(oldUri);
					}
				}
			}
			if (needsReload)
				reloadPlaylist();
		}
		return true;
	}

	public void setShuffleModeEnabled(boolean enabled)
	{
		mExoPlayer.setShuffleModeEnabled(enabled);
	}

	public boolean getShuffleModeEnabled()
	{
		return mExoPlayer.getShuffleModeEnabled();
	}
}
