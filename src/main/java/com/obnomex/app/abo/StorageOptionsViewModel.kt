/*
 * Gives the UI the available download storages and starts a migration to the one the user picks.
 * At construction it sets a flag saying whether there is more than one storage, and it listens for
 * the primary-storage-changed event to reload the list. The list is filled only by calling
 * loadStorageOptions or by that event. Migration finds the current primary storage and passes it,
 * with the chosen target, to the app's download storage.
 */
package com.obnomex.app.abo

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.download.DownloadMigrator
import com.obnomex.events.AppEvents
import com.obnomex.events.UiEventListener
import com.obnomex.p4p.core.App

class StorageOptionsViewModel : UiEventListener {

    private val _storageOptionsAvailable = MutableLiveData(false)
    val storageOptionsAvailable: LiveData<Boolean> = _storageOptionsAvailable

    private val _storageOptions = MutableLiveData<Array<DownloadMigrator.DownloadRequest>?>()
    val storageOptions: LiveData<Array<DownloadMigrator.DownloadRequest>?> = _storageOptions

    init {
        checkStorageOptions()

        AppEvents.addListener("evP4PStoragePrimaryStorageChanged", this)
    }

    private fun checkStorageOptions() {
        // Example: two storages give true and one gives false; this runs only once, at
        // construction.
        _storageOptionsAvailable.value =
            DownloadMigrator.getInstance()
                .getAvailableFileStorages(false)
                .size > 1
    }

    fun loadStorageOptions() {
        _storageOptions.value =
            DownloadMigrator.getInstance()
                .getAvailableFileStorages(false)
    }

    /**
     * If no storage reports itself as primary, the loop ends without starting a migration.
     */
    fun storageMigrateTo(storage: DownloadMigrator.DownloadRequest) {
        val availableStorages = DownloadMigrator.getInstance()
            .getAvailableFileStorages(false)
        // Migrate from the current primary storage to the chosen one
        for (option in availableStorages) {
            if (option.isPrimary()) {
                App.get().getDownloadStorage()
                    .startMigration(App.get().currentActivity, option, storage)
                break
            }
        }
    }

    override fun uiEvent(evName: String?, o: Any?): Boolean {
        when(evName) {
            "evP4PStoragePrimaryStorageChanged" -> {
                // Only the list is reloaded; the availability flag keeps its first value.
                loadStorageOptions()
            }
        }
        return true
    }
}
