/*
 * Maps string ids to views so a view can be looked up again later. On release, the first WebView
 * found inside the view is stopped, paused and destroyed before the entry is dropped.
 */
package com.obnomex.app.util

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.core.view.children

class WebViewRegistry {

    private val views = hashMapOf<String, View>()

    /**
     * The search is depth-first. Because children is a lazy sequence, firstOrNull stops at the
     * first WebView found.
     */
    private fun findWebView(view: View): WebView? {
        return when {
            view is WebView -> {
                view
            }
            view is ViewGroup -> {
                view.children.mapNotNull { findWebView(it) }.firstOrNull()
            }
            else -> null
        }
    }

    fun register(id: String, view: View) {
        this.views[id] = view
    }

    fun getView(id: String): View? {
        return views[id]
    }

    /**
     * An unknown id does nothing. A view without a WebView is only removed from the map.
     */
    fun release(id: String) {
        val view = views[id]
        val webView = view?.let { findWebView(it) }
        webView?.let {
            it.stopLoading()
            it.onPause()
            it.destroy()
        }
        views.remove(id)
    }
}
