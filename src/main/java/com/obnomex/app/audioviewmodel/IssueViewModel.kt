/*
 * Base for issue view models: it holds the Issue, gives a default title from it, declares state
 * and progress for subclasses to supply, and loads the cover image. Subclasses may override title,
 * as the audio variant does with its document title.
 */
package com.obnomex.app.audioviewmodel

import android.view.View
import android.widget.ImageView
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.purchase.Issue
import com.obnomex.app.abo.ArchiveCoverLoader
import com.obnomex.app.content.ContentExtensions.getSections
import com.obnomex.app.issue.DownloadState

abstract class IssueViewModel(
    val issue: Issue,
    private val imagesRepository: ArchiveCoverLoader,
) : ViewModel() {

    open val title: String
        get() {
            return issue.title ?: ""
        }

    abstract val issueState: LiveData<DownloadState>
    abstract val downloadProgress: LiveData<Int>

    fun loadCover(cover: ImageView) {
        val coverSection = getSections(issue).getOrNull(0)
        val coverUrl = coverSection?.coverUrl

        // The cover comes from the first section only. When there are no sections or the URL is
        // null or empty, the ImageView is hidden; otherwise it is made visible and loaded with the
        // issue's cache key.
        if (coverUrl.isNullOrEmpty()) {
            cover.visibility = View.GONE
        } else {
            cover.visibility = View.VISIBLE
            imagesRepository.loadCoverImage(coverUrl, issue.imageCacheKey, cover)
        }
    }
}
