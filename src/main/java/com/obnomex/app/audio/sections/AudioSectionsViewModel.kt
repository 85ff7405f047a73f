/*
 * Gives the sections screen direct access to the repository's ressorts and sections, and loads
 * section images into views. Unlike AudioViewModel, it applies no mapping, so a null emission
 * reaches observers as null, and the fragment's setters then ignore it.
 */
package com.obnomex.app.audio.sections

import android.widget.ImageView
import androidx.hilt.Assisted
import androidx.hilt.lifecycle.ViewModelInject
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.obnomex.app.abo.ArchiveCoverLoader
import com.obnomex.app.abo.AudioRepository
import com.obnomex.app.content.model.Section
import com.obnomex.app.audio.list.ImageLoader

class AudioSectionsViewModel @ViewModelInject constructor(
    private val audioRepository: AudioRepository,
    private val imagesRepository: ArchiveCoverLoader,
    @Assisted savedStateHandle: SavedStateHandle
) : ViewModel(), ImageLoader {

    /**
     * The same LiveData objects as in the repository, not copies.
     */
    val ressorts = audioRepository.ressorts
    val sections = audioRepository.sections

    /**
     * Uses the section's imageUrl as both the primary and the fallback URL.
     */
    override fun load(section: Section?, cover: ImageView) {
        imagesRepository.loadCoverImage(
            section?.imageUrl,
            section?.imageUrl,
            cover
        )
    }
}
