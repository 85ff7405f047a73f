package com.obnomex.app.config

import android.content.Context
import com.obnomex.audio.content.DownloadManager
import com.obnomex.p4p.core.App
import lib.p4p.core.policies.audio.BaseAudioDownloadProvider

class AudioDownloadProvider() : BaseAudioDownloadProvider() {

    private var mAudioDownloadManager: DownloadManager? = null

    /**
     * Built on the first call and reused; the app component must be an AudioManagerProvider or
     * the cast throws.
     */
    fun getAudioDownloadManager(ctx: Context?): DownloadManager {
        if (mAudioDownloadManager == null) {
            val policy = App.get().appComponent
            val audioManager = (policy as AudioManagerProvider).getAudioManager(ctx)
            mAudioDownloadManager = DownloadManager(ctx, audioManager)
        }

        return mAudioDownloadManager!!
    }
}
