/*
 * Loads issue cover images into image views in two ways. One path hands the URL straight to Glide
 * and picks its disk caching by URL scheme. The other goes through the app's image policy and
 * hides a progress view once the drawable arrives.
 */
package com.obnomex.app.abo

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import app.imageloader.ImageLoadCallback
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.obnomex.p4p.core.App
import com.obnomex.p4p.policies.images.glide.GlideImagesPolicy

class ArchiveCoverLoader {
    /**
     *
     * @param url
     * can be either
     * - standard file:// url (for cached cover images)
     * - pdf:// url (for pdf covers)
     */
    fun loadCoverImage(
        url: String?,
        key: String?,
        archiveSectionItemCover: ImageView
    ) {
        val imageLoader = App.get().imagesPolicy as GlideImagesPolicy

        if (url == null) return

        var strategy = DiskCacheStrategy.ALL
        if (url.startsWith("pdf://")) {
            strategy = DiskCacheStrategy.NONE
        }

        Glide.with(archiveSectionItemCover.context)
            .asDrawable().load(url)
            .signature(com.bumptech.glide.signature.ObjectKey(key ?: url))
            .diskCacheStrategy(strategy)
            .into(archiveSectionItemCover)
    }

    fun loadCoverWithProgress(
        url: String?,
        key: String?,
        archiveSectionItemCover: ImageView,
        loadingProgressBarView: View
    ) {
        // The progress view is made visible before the load starts; CoverLoadListener sets it to
        // GONE once a drawable is delivered.
        loadingProgressBarView.visibility = View.VISIBLE
        App.get().imagesPolicy
            .loadWithCallback(App.get().currentActivity, url, key, archiveSectionItemCover, -1, CoverLoadListener(loadingProgressBarView))
    }

    private class CoverLoadListener(private val loadingProgressBarView: View) :
        ImageLoadCallback {
        override fun onDrawableLoaded(
            resource: Drawable?,
            v: ImageView?
        ): Boolean {
            loadingProgressBarView.visibility = View.GONE
            return true
        }

        override fun isLoadedInto(view: ImageView?): Boolean {
            return true
        }
    }
}
