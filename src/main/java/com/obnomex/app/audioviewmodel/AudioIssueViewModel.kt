/*
 * Wraps an AudioIssue for the issue list, taking its title from the issue document and its
 * download progress and state from the audio repository. The first read of issueState also hooks
 * that state into the availability mediator of the base class.
 */
package com.obnomex.app.audioviewmodel

import androidx.lifecycle.MutableLiveData
import com.obnomex.app.abo.ArchiveCoverLoader
import com.obnomex.app.abo.AudioRepository
import com.obnomex.app.content.model.AudioIssue
import com.obnomex.app.issue.DownloadState

class AudioIssueViewModel(
    val audioIssue: AudioIssue,
    private val audioRepository: AudioRepository,
    imagesRepository: ArchiveCoverLoader,

) : BaseIssueViewModel(audioIssue.document, imagesRepository) {

    val issueId: Int = audioIssue.issueId

    override val title: String
        get() = audioIssue.document?.title ?: ""

    override val downloadProgress: MutableLiveData<Int> by lazy {
        return@lazy audioRepository.getAudioIssueDownloadProgress(audioIssue)
    }

    /**
     * The lazy block runs once, so the state is added to mutableAvailable only once, and
     * availability is recomputed from it only after issueState has first been read.
     */
    override val issueState: MutableLiveData<DownloadState> by lazy {
        val state = audioRepository.getAudioIssueState(audioIssue)
        mutableAvailable.addSource(state) {
            updateAvailability(mutableAvailable.value, it)
        }
        return@lazy state
    }
}
