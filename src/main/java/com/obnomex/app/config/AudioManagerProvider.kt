/*
 * App component that builds one AudioArchiveManager on the first request and returns that same
 * instance afterwards; the first call needs a non-null context or the !! throws.
 */
package com.obnomex.app.config

import android.content.Context
import com.obnomex.app.engine.audio.AudioArchiveManager
import lib.p4p.core.policies.userissues.AppComponent

class AudioManagerProvider() : AppComponent() {
    // created lazily and reused afterwards
    private var mAudioContentManager: AudioArchiveManager? = null

    fun getAudioManager(ctx: Context?): AudioArchiveManager {
        if (mAudioContentManager == null) {
            mAudioContentManager = AudioArchiveManager(ctx!!)
        }
        return mAudioContentManager!!
    }
}
