/*
 * Puts a possibly null section's image into a given image view.
 */
package com.obnomex.app.audio.list

import android.widget.ImageView
import com.obnomex.app.content.model.Section

interface ImageLoader {

    fun load(section: Section?, imageView: ImageView)
}
