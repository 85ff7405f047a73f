/*
 * Shadows AudioTrack so that its reported playback head never passes the time that has elapsed on
 * Robolectric's SystemClock since the shadow was created.
 */
package com.obnomex.app.audio

import android.media.AudioTrack
import android.os.SystemClock
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowAudioTrack

/**
 * Robolectric's AudioTrack counts all it is given as played at once, so a served track ends as soon as
 * the player has decoded it (on a slow machine before a test can pause it). This one plays only as
 * fast as the clock goes, which stands still in a test unless the test moves it on.
 */
@Implements(AudioTrack::class)
class ClockedAudioTrack : ShadowAudioTrack() {

    @RealObject
    private lateinit var track: AudioTrack

    /**
     * Uptime when this shadow was created, used as time zero of playback.
     */
    private val created = SystemClock.uptimeMillis()

    /**
     * Takes the smaller of the position the base shadow reports and elapsed ms × sampleRate /
     * 1000. For example, at 44100 Hz with 500 ms elapsed, the head is capped at 22050 frames. The
     * product is computed as Long, so it does not overflow Int before the minimum is taken.
     */
    @Implementation
    public override fun getPlaybackHeadPosition(): Int =
        minOf(super.getPlaybackHeadPosition().toLong(), (SystemClock.uptimeMillis() - created) * track.sampleRate / 1000).toInt()
}
