/*
 * Exposes the repository's storage options and forwards migration requests to it. Construction
 * calls loadStorageOptions, so options are requested as soon as the view model exists.
 */
package com.obnomex.app.menu.retorepurchases

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.download.DownloadMigrator
import com.obnomex.app.abo.StorageOptionsViewModel

class SDCardViewModel(
        sdCardRepository: StorageOptionsViewModel,
        savedStateHandle: SavedStateHandle
): ViewModel() {

    private val repository = sdCardRepository

    val storageOptions = repository.storageOptions

    init {
        repository.loadStorageOptions()
    }

    /**
     * The request is handed to storageMigrateTo without any check here.
     */
    fun migrateStorage(storage: DownloadMigrator.DownloadRequest) {
        repository.storageMigrateTo(storage)
    }
}
