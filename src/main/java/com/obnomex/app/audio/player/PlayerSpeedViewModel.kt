/*
 * Keeps the speed labels and the selected speed index for the player's speed picker in sync with
 * playback. bindActivity loads the labels and speed values and registers for media controller
 * events. Once a controller arrives, playback state changes reported to the callback map the
 * playback speed back to an index, while setSpeed applies a user's choice to the player directly.
 * Selected index values are positions in the speeds array.
 */
package com.obnomex.app.audio.player

import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import com.obnomex.app.gui.SingleLiveEvent
import com.obnomex.audio.MediaBrowserHelper
import com.obnomex.audio.MediaBrowserHelper.MediaControllerListener
import com.obnomex.audio.media.AudioPlayer
import com.obnomex.audio.media.BaseMediaBrowserService
import com.obnomex.p4p.core.App
import de.zeit.print.android.R

class PlayerSpeedViewModel(savedStateHandle: SavedStateHandle) : ViewModel(),
        MediaControllerListener {

    private val speedLabels = MutableLiveData<List<CharSequence>>()
    private var speeds: FloatArray? = null
    /**
     * Starts at -1 until the first update; distinctUntilChanged on both sources means observers
     * only hear real changes.
     */
    private val selectedSpeedIndex = MutableLiveData<Int>(-1)
    private var mediaController: MediaControllerCompat? = null

    val speedLabelList: LiveData<List<CharSequence>>
    val selectedIndex: LiveData<Int>

    init {
        speedLabelList = speedLabels.distinctUntilChanged()
        selectedIndex = selectedSpeedIndex.distinctUntilChanged()
    }

    /**
     * Falls back to the default index while no controller, state or speeds exist. Otherwise an
     * exact float match sets the index: for example, speeds [0.75, 1.0, 1.5] with playback speed
     * 1.5 gives index 2. With no match, the index is left unchanged.
     */
    private fun updateSelectedSpeed() {
        if (mediaController == null || mediaController!!.playbackState == null || speeds == null) {
            // Set default value
            selectedSpeedIndex.value = AudioPlayer.getDefaultSpeedIndex(App.getInstance())
        } else {
            val lastSelectedSpeed: Float? = mediaController?.playbackState?.playbackSpeed
            speeds!!.forEachIndexed { index, fl ->
                if (lastSelectedSpeed != null && fl == lastSelectedSpeed) {
                    selectedSpeedIndex.value = index
                }
            }
        }
    }

    private val _speedPickerRequest = SingleLiveEvent<Boolean>()
    val speedPickerEvents = _speedPickerRequest

    fun requestSpeedPicker() {
        _speedPickerRequest.value = true
    }

    private val controllerCallback = object : MediaControllerCompat.Callback() {
        override fun onPlaybackStateChanged(state: PlaybackStateCompat) {
            updateSelectedSpeed()
        }
    }

    /**
     * A null activity registers nothing and clears the labels and speeds, which turns setSpeed
     * into a no-op and makes updates fall back to the default index.
     */
    fun bindActivity(activity: FragmentActivity?) {
        if (activity != null) {
            MediaBrowserHelper.addCallbacks(activity, this, controllerCallback)
        }
        if (activity == null) {
            speedLabels.value = null
            speeds = null
        } else {
            speedLabels.value = activity.resources.getStringArray(
                    R.array.p4p_audio_player_speed_string_values).toList()
            speeds = AudioPlayer.getSupportedSpeed(activity)
        }
    }

    /**
     * selection must lie within the speeds array; the index is updated even if no player exists.
     */
    fun setSpeed(selection: Int) {
        if (speeds != null) {
            BaseMediaBrowserService.getPlayer()?.setPlaybackRate(speeds!!.get(selection))
            this.selectedSpeedIndex.value = selection
        }
    }

    fun unbindActivity(activity: FragmentActivity?) {
        MediaBrowserHelper.removeCallbacks(activity, this, controllerCallback)
    }

    override fun onMediaControllerCreated(activity: AppCompatActivity?, mediaController: MediaControllerCompat) {
        this.mediaController = mediaController
        updateSelectedSpeed()
    }

    override fun onMediaControllerRemoved(activity: AppCompatActivity?) {
        this.mediaController = null
    }
}
