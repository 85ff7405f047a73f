/*
 * Derives a formatted size and a has-downloads flag from the repository's disk-usage LiveData, and
 * forwards delete requests to the repository. Construction starts the disk-usage calculation, so
 * observers get values once the repository publishes one.
 */
package com.obnomex.app.menu.deletedownloads

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.obnomex.app.abo.DeleteDownloadsRepository
import com.obnomex.util.formatSizeSmart

class DeleteDownloadsViewModel(
        deleteDownloadsRepository: DeleteDownloadsRepository,
        savedStateHandle: SavedStateHandle
): ViewModel() {

    private val repository = deleteDownloadsRepository

    /**
     * A null size counts as 0; the limit argument is 1000 × 1024 × 1024 = 1,048,576,000.
     */
    val formattedSize = repository.diskUsage.map { diskSize -> formatSizeSmart(diskSize ?: 0, 1000L * 1024 * 1024) }

    /**
     * Only a positive size gives true: null and 0 both give false.
     */
    val hasDownloads = repository.diskUsage.map { diskSize -> (diskSize ?: 0) > 0 }

    init {
        repository.calculateDiskUsage()
    }

    fun deleteDownloads() {
        repository.removeAll()
    }
}
