/*
 * Turns media session playback state and metadata into LiveData for the mini player: a progress
 * value scaled to maxProgress, an elapsed and total time string, a display title, and flags for
 * the error state, the button choice and the bar's visibility. A single
 * MediaControllerCompat.Callback computes all of them. registerCallbacks and unregisterCallbacks
 * hand that callback and the view model to MediaBrowserHelper. The listener methods push the
 * controller's current state through the same callback when a controller appears, and nulls when
 * it goes away. Each mutable field is exposed only through a read-only LiveData alias and a
 * getter.
 */
package com.obnomex.app.audio.player

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.obnomex.audio.MediaBrowserHelper
import java.util.Locale

class MiniPlayerViewModel(savedStateHandle: SavedStateHandle) : ViewModel(),
    MediaBrowserHelper.MediaControllerListener {
    /**
     * Progress is scaled to this range, default 100; the callback reads it with !! so it must stay
     * non-null.
     */
    private val maxProgress = MutableLiveData(100)
    private val progress = MutableLiveData(0)
    private val title = MutableLiveData<CharSequence?>()
    private val subtitle = MutableLiveData<CharSequence?>()
    /**
     * Set true only for STATE_ERROR; the fragment shows its error text from this flag.
     */
    private val isPaused = MutableLiveData(false)
    private val isPlayVisible = MutableLiveData(true)
    /**
     * True only while metadata with a description is present; the fragment uses it for the whole
     * bar's visibility.
     */
    private val isPauseVisible = MutableLiveData(false)
    private val progressLive: LiveData<Int> = progress
    private val maxLive: LiveData<Int> = maxProgress
    private val subtitleLive: LiveData<CharSequence?> = subtitle
    private val titleLive: LiveData<CharSequence?> = title
    private val pausedLive: LiveData<Boolean> = isPaused
    private val playVisibleLive: LiveData<Boolean> = isPlayVisible
    private val pauseVisibleLive: LiveData<Boolean> = isPauseVisible

    fun getTitle(): LiveData<CharSequence?> {
        return titleLive
    }

    fun getMaxProgress(): LiveData<Int> {
        return maxLive
    }

    fun getProgress(): LiveData<Int> {
        return progressLive
    }

    fun getPaused(): LiveData<Boolean> {
        return pausedLive
    }

    /**
     * Replays the controller's current state and metadata through the callback, so the LiveData is
     * correct at once and not only after the next change.
     */
    override fun onMediaControllerCreated(activity: AppCompatActivity?, mediaController: MediaControllerCompat) {
        val callback: MediaControllerCompat.Callback = mediaCallback
        callback.onPlaybackStateChanged(mediaController.playbackState)
        callback.onMetadataChanged(mediaController.metadata)
    }

    /**
     * Passing nulls drives both callback methods down their reset branches, which clear the text
     * and progress and hide the bar.
     */
    override fun onMediaControllerRemoved(activity: AppCompatActivity?) {
        val callback: MediaControllerCompat.Callback = mediaCallback
        callback.onPlaybackStateChanged(null)
        callback.onMetadataChanged(null)
    }

    fun getPlayVisible(): LiveData<Boolean> {
        return playVisibleLive
    }

    fun getPauseVisible(): LiveData<Boolean> {
        return pauseVisibleLive
    }

    fun getSubtitle(): LiveData<CharSequence?> {
        return subtitleLive
    }

    private val mediaCallback: MediaControllerCompat.Callback = object : MediaControllerCompat.Callback() {
        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            val duration: Long
            val position: Long
            // Position and duration come from the extras bundle under these keys, not from the
            // state's own position; a missing key reads as 0.
            if (state != null && state.extras != null) {
                position = state.extras!!.getLong("playbackPosition", 0)
                duration = state.extras!!.getLong("playbackDuration", 0)
                // A zero or negative duration clears progress and the time text, which also keeps
                // the division below from dividing by zero.
                if (duration <= 0) {
                    progress.setValue(0)
                    title.setValue(null)
                } else {
                    // Multiplied as Long before dividing, to avoid Int overflow and early
                    // truncation; e.g. max 100, position 30000, duration 120000 gives 100 * 30000
                    // / 120000 = 25.
                    val current = maxProgress.value!!
                        .toLong() * position / duration
                    progress.setValue(current.toInt())
                    // Milliseconds become minutes and seconds; 30000 and 120000 format as "00:30 /
                    // 02:00".
                    val s = position / 1000 % 60
                    val m = position / 1000 / 60
                    val ds = duration / 1000 % 60
                    val dm = duration / 1000 / 60
                    val rs = String.format(
                        Locale.getDefault(),
                        "%02d:%02d / %02d:%02d", m, s, dm, ds
                    )
                    title.setValue(rs)
                }
            } else if (state == null || state.position > 0) {
                progress.setValue(0)
                title.setValue(null)
            }
            // STATE_ERROR sets the error flag and shows play, STATE_PLAYING clears both, and every
            // other state, null included, shows play without the error flag.
            if (state != null && state.state == PlaybackStateCompat.STATE_ERROR) {
                isPaused.setValue(true)
                isPlayVisible.setValue(true)
            } else if (state != null && state.state == PlaybackStateCompat.STATE_PLAYING) {
                isPaused.setValue(false)
                isPlayVisible.setValue(false)
            } else {
                isPaused.setValue(false)
                isPlayVisible.setValue(true)
            }
        }

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            // Missing metadata or a missing description hides the bar and clears the title.
            if (metadata == null || metadata.description == null) {
                isPauseVisible.setValue(false)
                subtitle.setValue(null)
                return
            }
            isPauseVisible.setValue(true)
            // Fall back to the display title when the description has no title
            val d = metadata.description.title
            subtitle.setValue(if (d.isNullOrEmpty()) metadata.getText(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE) else d)
        }
    }

    fun registerCallbacks(activity: FragmentActivity?) {
        // Clears any error flag left from before the pause, even when activity is null and nothing
        // is registered.
        isPaused.setValue(false)
        if (activity != null) {
            MediaBrowserHelper.addCallbacks(activity, this, mediaCallback)
        }
    }

    fun unregisterCallbacks(activity: FragmentActivity?) {
        MediaBrowserHelper.removeCallbacks(activity, this, mediaCallback)
    }

}
