/*
 * Startup initializer that reacts to server app data by registering more data sources and then
 * settles the init result. onAppDataLoaded queues the PDF places source and loads hello and
 * migrated messages. When the extras carry a content URL, it also registers an audio catalog
 * source. Once all sources finish, onLoadingDataSourcesDone hands the rest to serialExecutor. That
 * task stores the InitResult, then either starts the full init after a fast init, or writes
 * server-loaded sources to the optimized cache and sets or clears the loaded-from-cache state.
 */
package com.obnomex.app.config

import android.os.Bundle
import com.obnomex.app.MainActivity
import com.obnomex.app.content.model.IssueCatalog
import com.obnomex.p4p.core.App
import com.obnomex.p4p.core.FeedResult
import com.obnomex.p4p.core.InitResult
import com.obnomex.util.AppDateFormat
import de.zeit.print.android.R
import java.util.Date
import lib.p4p.core.model.AppData
import lib.p4p.core.model.HelloMessages
import app.purchase.ContentStore
import lib.p4p.core.policies.startup.BaseInitializer
import lib.p4p.core.ui.dialogs.HelloMessageDialog
import lib.p4p.core.ui.dialogs.InAppMessageDialog

/**
 * Define here what to load after the [AppData] comes from server.
 * @see onAppDataLoaded
 */
class AppInitializer : BaseInitializer() {

    override fun onAppDataLoaded(appData: AppData) {
        // Registered first and without condition, using the URL and date carried in the app data.
        addAndLoadDataSourceFor("p4pPdfPlaces", ContentStore(), appData.pdfPlacesUrl, appData.pdfPlacesDate)

        // Load hello messages
        if (appData.helloMessages != null) {
            // Failures are logged and swallowed, so a bad hello-message payload does not stop the
            // migrated messages and the audio source below.
            try {
                appData.helloMessages.load()
            } catch (e: Throwable) {
                App.log("P4PLib2", "loading HelloMessages failed: $e")
                e.printStackTrace()
            }
        }
        // and the legacy app's in-app messages that the migration kept
        HelloMessages.migrated()?.load()

        // Try and load audio archive urls
        appData.extras?.optString(ZEIT_AUDIO_CONTENT_URL, null)?.let {
            val simpleDateFormat = AppDateFormat("yyyy-MM-dd HH:mm:ss")
            var awDateStr : String? = null
            // Defaults to the current time, and stays so when the last-modified text is missing or
            // does not match the yyyy-MM-dd HH:mm:ss pattern.
            var awDate = Date()
            appData.extras?.let {
                awDateStr = it.optString(ZEIT_AUDIO_CONTENT_LAST_MODIFIED)
            }
            awDateStr?.let {
                try {
                    awDate = simpleDateFormat.parse(it)
                } catch (e: Throwable) {
                    //Ignore error - use default
                }
            }

            val audioContentManager = IssueCatalog()
            // Registered under DSK_APP_ZEIT_AUDIO with an IssueCatalog as handler, the URL from
            // the extras and the parsed or default date.
            addAndLoadDataSourceFor(
                DSK_APP_ZEIT_AUDIO,
                audioContentManager,
                it,
                awDate)
        }
    }


    /**
     * Shows the offline toast on the current [MainActivity] and marks the app as loaded from cache.
     */
    override fun setAppLoadedFromCacheState(message: String?, okMsg: String?) {
        // The toast appears only when the foreground activity is a MainActivity, and its text
        // always comes from the offline_info_toast resource.
        App.get()?.let {
            val act = it.getCurrentActivity()
            if (act != null && act is MainActivity) {
                val msg = act.getString(R.string.offline_info_toast)
                // Posted to the UI thread because this method is reached from the serial executor
                // task in onDataSourcesDone.
                act.runOnUiThread { act.showToastMessage(msg, 2000L) }
            }
        }

        // Set whether or not a toast was shown, so the cache state does not depend on which
        // activity is in front.
        mIsLoadedFromCache = true
    }

    override fun showHelloMessagePopup(args: Bundle?) {
        // Nothing is shown when args is null; otherwise the dialog reads its layout, full-screen
        // flag and external-browser flag from these keys.
        args?.let {
            it.putInt("dialogLayoutResId", R.layout.hello_message_dialog)
            it.putBoolean("shouldDialogBeFullScreen", true)
            it.putBoolean("shouldOpenExternalBrowser", false)

            val ipd = HelloMessageDialog()
            ipd.setArguments(it)
            val fm = App.get().getCurrentActivity().getSupportFragmentManager()
            ipd.show(fm, "helloPopup")
        }

    }


    override fun showInappMessagePopup(args: Bundle?) {
        args?.let {
            it.putInt("dialogLayoutResId", R.layout.inapp_message_dialog)
            it.putBoolean("shouldDialogBeFullScreen", true)
            it.putBoolean("shouldOpenExternalBrowser", false)

            val iamd = InAppMessageDialog()
            iamd.arguments = it
            val fm = App.get().getCurrentActivity().getSupportFragmentManager()
            iamd.show(fm, "inappPopup")
        }

    }


    /**
     * Stores the init result, then either starts the full init or caches the sources loaded from the server.
     */
    override fun onLoadingDataSourcesDone(appData: AppData?,
                                          data: List<FeedResult<FeedResult.FeedData>>?,
                                          dskResults: List<FeedResult<FeedResult.FeedData>>?) {
        // Going through serialExecutor makes result handling for successive loads run one at a
        // time, in submission order.
        serialExecutor.execute {
            onDataSourcesDone(appData, data, this, dskResults)
        }
    }


    companion object {
        const val DSK_APP_ZEIT_AUDIO = "zeitAudio"
        const val ZEIT_AUDIO_CONTENT_URL = "contentJsonUrl"
        const val ZEIT_AUDIO_CONTENT_LAST_MODIFIED = "contentJsonModified"

        /**
         * The serial task of [onLoadingDataSourcesDone]; the decompiled DelayedTask calls it too.
         */
        @JvmStatic
        fun onDataSourcesDone(appData: AppData?,
                              data: List<FeedResult<FeedResult.FeedData>>?,
                              initializer: AppInitializer,
                              dskResults: List<FeedResult<FeedResult.FeedData>>?) = with(initializer) {
            // The init result is stored before the branch, so it exists on both the fast and the
            // full init path.
            val resultBuilder = InitResult.Builder()
            resultBuilder.setAppData(appData)
            resultBuilder.setDataSources(data)
            resultBuilder.setState(currentState)
            setInitResult(resultBuilder.build())
            // After a fast init the full init starts next; cache dumping and the cache-state flag
            // are handled only in the full pass.
            if (isFastInit) {
                App.log("P4PLib2", "Fast init data: $mAppDataSrc, $data")
                startFullInit()
            } else {
                App.log("P4PLib2", "Full init data: $mAppDataSrc, $data")
                // Only sources fetched from the server are written to the optimized cache, and the
                // writes are handed to parallelExecutor.
                if (mAppDataSrc.status == FeedResult.Status.LOADED_SERVER) {
                    mAppDataSrc.dumpOptimizedCache(parallelExecutor)
                }
                // data must be non-null here or the !! throws; each entry loaded from the server
                // is dumped like the app data source.
                for (i in 0 until data!!.size) {
                    val dataSource = data[i]
                    if (dataSource.status == FeedResult.Status.LOADED_SERVER) {
                        dataSource.dumpOptimizedCache(parallelExecutor)
                    }
                }
                // dskResults must be non-null as well; with two entries in it, the app enters the
                // loaded-from-cache state with localized message and OK texts, while an empty list
                // resets that state.
                if (dskResults!!.size > 0) {
                    setAppLoadedFromCacheState(App.get().getString(R.string.appLoadedFromCache),
                            App.get().getString(R.string.OK))
                } else {
                    resetLoadedFromCacheState()
                }
            }
        }
    }
}
