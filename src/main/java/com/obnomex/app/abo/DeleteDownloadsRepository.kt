/*
 * Measures and removes downloaded content, namely user issues whose download status is 3 and the
 * audio manager's downloaded items. Usage is summed in a background coroutine at construction and
 * on each calculateDiskUsage call. The running total is posted after each counted item, so
 * observers see it grow. removeAll deletes both kinds of download, commits the issue removals in
 * one edit and sets usage back to 0. getAudioManager throws when the app component is not an
 * AudioManagerProvider.
 */
package com.obnomex.app.abo

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obnomex.app.config.AudioDownloadProvider
import com.obnomex.app.config.AudioManagerProvider
import com.obnomex.p4p.core.App
import com.obnomex.util.FileUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DeleteDownloadsRepository {

    /**
     * Running total of download sizes; it is reset to 0 at the start of every pass.
     */
    private val mutableDiskUsage = MutableLiveData<Long?>()
    val diskUsage: LiveData<Long?> = mutableDiskUsage

    private val mutableRemoveInProgress = MutableLiveData<Boolean?>(false)

    /**
     * Throws ClassCastException unless the app component is an AudioManagerProvider.
     */
    private fun getAudioManager() = (App
        .get()
        .appComponent as AudioManagerProvider).getAudioManager(App.get())



    init {

        GlobalScope.launch {
            mutableDiskUsage.postValue(0L)
            var localDiskUsage: Long = 0
            App.get().userIssuesPolicy.userIssuesModel.getUserIssues(null).forEach {
                // Only status 3 issues count; if the file is missing, nothing is added, but the
                // unchanged total is still posted.
                if (it.downloadInfo.status == 3) {
                    if (it.downloadInfo.file.exists()) {
                        localDiskUsage += FileUtils.getSize(it.downloadInfo.file)
                    }
                    mutableDiskUsage.postValue(localDiskUsage)
                }
            }

            // Audio sizes are added on top of the issue total, for example issues of 40 and 60
            // then audio of 25 post 40, 100 and 125; a null manager or item list adds nothing.
            getAudioManager()?.downloadeditems?.forEach {
                localDiskUsage += it.size
                mutableDiskUsage.postValue(localDiskUsage)
            }
        }
    }

    /**
     * Repeats the construction pass from zero, so it reflects downloads added or removed since
     * then.
     */
    fun calculateDiskUsage() {
        GlobalScope.launch {
            var localDiskUsage: Long = 0
            mutableDiskUsage.postValue(0L)
            App.get().userIssuesPolicy.userIssuesModel.getUserIssues(null).forEach {
                if (it.downloadInfo.status == 3) {
                    if (it.downloadInfo.file.exists()) {
                        localDiskUsage += FileUtils.getSize(it.downloadInfo.file)
                    }
                    mutableDiskUsage.postValue(localDiskUsage)
                }
            }

            getAudioManager()?.downloadeditems?.forEach {
                localDiskUsage += it.size
                mutableDiskUsage.postValue(localDiskUsage)
            }
        }
    }

    fun removeAll() {
        // This is set with value, not postValue, so removeAll must be called on the main thread;
        // the coroutine later posts false.
        mutableRemoveInProgress.value = true

        GlobalScope.launch {
            //Zeitungsissues
            val userIssuesModel = App.get().userIssuesPolicy.userIssuesModel
            // All removals are collected in one edit and committed once, after every file and
            // audio item is handled.
            val updates = userIssuesModel.edit()

            App.get().userIssuesPolicy.userIssuesModel.getUserIssues(null).forEach {
                if (it.downloadInfo.status == 3) {
                    updates.removeIssue(it.id)
                    it.downloadInfo.delete()
                }
            }

            //Hörbücher
            getAudioManager()?.downloadeditems?.also { items ->
                val adm = App.get().autoDownloadNotificationFactory as AudioDownloadProvider
                // The whole downloaded list goes to the download manager at once; the cast throws
                // if the factory is not an AudioDownloadProvider.
                adm.getAudioDownloadManager(App.get())?.removeDownloadedItems(items)
            }

            updates.commit(true)
            // Usage is set to 0 directly, not measured again.
            mutableDiskUsage.postValue(0L)
            mutableRemoveInProgress.postValue(false)

        }

    }
}
