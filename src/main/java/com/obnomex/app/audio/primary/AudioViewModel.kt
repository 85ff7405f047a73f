/*
 * Turns the audio repository's LiveData into lists the audio start screen can display, and loads
 * cover images into image views. Each emitted AudioIssue is wrapped in an AudioIssueViewModel that
 * shares this model's repository and cover loader. A null sections emission becomes an empty list.
 * Issue covers prefer the first section's cover before the issue's own cover.
 */
package com.obnomex.app.audio.primary

import android.widget.ImageView
import androidx.hilt.Assisted
import androidx.hilt.lifecycle.ViewModelInject
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.map
import androidx.lifecycle.ViewModel
import app.purchase.Issue
import com.obnomex.app.abo.ArchiveCoverLoader
import com.obnomex.app.abo.AudioRepository
import com.obnomex.app.audioviewmodel.AudioIssueViewModel
import com.obnomex.app.content.model.AudioIssue
import com.obnomex.app.content.model.Section
import com.obnomex.app.content.ContentExtensions
import com.obnomex.app.audio.list.ImageLoader

class AudioViewModel @ViewModelInject constructor(
    private val audioRepository: AudioRepository,
    private val imagesRepository: ArchiveCoverLoader,
    @Assisted savedStateHandle: SavedStateHandle
) : ViewModel(), ImageLoader {

    /**
     * The transform runs each time the repository emits, and only while the result has an active
     * observer.
     */
    val audioIssues: LiveData<List<AudioIssueViewModel>> =
        audioRepository.audioIssues.map(mapAudioIssues())
    /**
     * For example, a null emission reaches observers as an empty list, never as null.
     */
    val sections: LiveData<List<Section>> = audioRepository.sections.map {
        it ?: arrayListOf()
    }

    /**
     * Passes the section's imageUrl as both the primary and the fallback URL.
     */
    override fun load(section: Section?, cover: ImageView) {
        imagesRepository.loadCoverImage(
            section?.imageUrl,
            section?.imageUrl,
            cover
        )
    }

    fun loadCover(issue: Issue?, cover: ImageView) {
        // Prefer the image of the first section, then the issue cover
        var url = issue?.let { ContentExtensions.getSections(it) }?.getOrNull(0)?.coverUrl
        // getOrNull(0) yields null for an issue with no sections, so such an issue falls through
        // to its own cover. A null issue leaves both URLs null.
        if (url == null) {
            url = issue?.getCoverUrl(true)
        }
        imagesRepository.loadCoverImage(url, issue?.coverUrlFallback, cover)
    }

    /**
     * Builds a new list on every emission and keeps the source order. A null input gives an empty
     * list.
     */
    fun mapAudioIssues(): (List<AudioIssue>?) -> List<AudioIssueViewModel> = { it: List<AudioIssue>? ->
        val list = arrayListOf<AudioIssueViewModel>()
        it?.let { audioIssues ->
            audioIssues.forEach { audioIssue ->
                list.add(AudioIssueViewModel(audioIssue, this.audioRepository, imagesRepository))
            }
        }
        list
    }
}
