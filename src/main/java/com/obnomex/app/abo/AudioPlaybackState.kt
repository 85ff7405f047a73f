package com.obnomex.app.abo

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import com.obnomex.app.config.AudioManagerProvider
import com.obnomex.app.content.model.AudioItem
import com.obnomex.app.engine.audio.AudioArchiveManager
import com.obnomex.audio.media.BaseMediaBrowserService
import com.obnomex.events.AppEvents
import com.obnomex.events.UiEventListener
import com.obnomex.p4p.core.App

public class AudioPlaybackState : UiEventListener
{
	companion object {
		/**
		 * Passed as the maximum to getPlaybackProgress; with 100, a value of 50 means half of the
		 * maximum.
		 */
		public const val PROGRESS_MAX = 100L
	}

    private val _currentItem = MutableLiveData<AudioItem?>()
    private val _isPlaying = MutableLiveData<Boolean>()
    // Keyed by item guid, so every caller asking for the same item gets the same LiveData.
    private val playbackProgress = HashMap<String, LiveData<Int>>()

    /**
     * This contains a live data object with the current playing audio item.
     */
    public val currentItem: LiveData<AudioItem?> = _currentItem

    /**
     * This returns a live data object whether the player is currently playing audio.
     */
    public val isPlaying = _isPlaying.distinctUntilChanged()

    init {
        // Reads the player's state once before any event arrives; with no player, a null item and
        // false are used.
        reloadAudioItem()
        reloadPlaybackState()
        reloadPlaybackProgress()

        // subscribe to player events
        AppEvents.addListener("evAudioPlayerItemChanged", this)
        AppEvents.addListener("evAudioPlayerPlaybackChanged", this)

        // reload the progress of the audio items when the audio content was loaded
        AppEvents.addListener(AudioArchiveManager.EV_AUDIO_CONTENT_LOADED, this)
    }

    private fun getAudioContentManager(): AudioArchiveManager?
    {
        val appComponent = App.getInstance().appComponent as AudioManagerProvider
        return appComponent.getAudioManager(App.getInstance())
    }

    private fun reloadAudioItem()
    {
        val player = BaseMediaBrowserService.getPlayer()

        // A current item that is not an AudioItem shows as null.
        if (player != null && player.currentItem is AudioItem)
        {
            _currentItem.setValue(player.currentItem as AudioItem)
        }
        else
        {
            _currentItem.setValue(null)
        }
    }

    private fun reloadPlaybackProgress()
    {
        val player = BaseMediaBrowserService.getPlayer()

        if (player != null && player.currentItem != null)
        {
            // Looks up only the player's current item; items never requested through
            // getPlaybackProgressForItem have no entry and are skipped.
            val progress = playbackProgress.get(player.currentItem!!.guid)

            if (progress is MutableLiveData<*>)
            {
                val progressPercentage = getAudioContentManager()?.getPlaybackProgress(player.currentItem, PROGRESS_MAX)
                (progress as MutableLiveData<Int?>).setValue(progressPercentage)
            }
        }
    }

    private fun reloadPlaybackState()
    {
        val player = BaseMediaBrowserService.getPlayer()

        if (player != null)
        {
            _isPlaying.setValue(player.isPlaying)
        }
        else
        {
            _isPlaying.setValue(false)
        }
    }

    /**
     * This returns a live data object for an audio item to get the playback progress.
     * The progress is requested with [PROGRESS_MAX] as maximum.
     *
     * @param item The audio item that contains the playback progress
     *
     * @return a live data object with the progress of the audio item
     */
    public fun getPlaybackProgressForItem(item: AudioItem): LiveData<Int>
    {
        val progress = playbackProgress[item.guid]

        if (progress != null)
        {
            return progress;
        }

        // Without an audio manager the new progress starts with no value.
        val newProgress = MutableLiveData<Int>()

        // load the current playback progress
        val audioContentManager = getAudioContentManager()

        if (audioContentManager != null)
        {
            newProgress.setValue(audioContentManager.getPlaybackProgress(item, PROGRESS_MAX))
        }

        // store the live data object to check for updated values later on
        val distinctProgress = newProgress.distinctUntilChanged()
        // guid must be non-null; a null guid throws here.
        playbackProgress.put(item.guid!!, distinctProgress)
        return distinctProgress;
    }

    /**
     * This function is part of the UiEventListener. It will be called if an event is invoked and
     * this class has been registered. In this case the player events and the loading of the audio
     * content will be observed.
     *
     * @param eventName The name of the event that is invoked
     * @param data The data object that is transported by the event
     *
     * @return always true
     */
    override fun uiEvent(eventName: String?, data: Any?): Boolean
    {
        // An item change does not reload progress or playing state.
        if (eventName == "evAudioPlayerItemChanged")
        {
            reloadAudioItem()
        }
        else if (eventName == "evAudioPlayerPlaybackChanged" ||
                 eventName == AudioArchiveManager.EV_AUDIO_CONTENT_LOADED)
        {
            reloadPlaybackProgress()
            reloadPlaybackState()
        }

        return true
    }
}
