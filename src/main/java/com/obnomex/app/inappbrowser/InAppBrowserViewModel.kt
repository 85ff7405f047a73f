/*
 * Reads the browser's header and url from saved-state arguments and wraps a WebViewRegistry, so
 * the fragment can store, fetch and release its view by key. url is read once at construction,
 * while decodedUrlLiveData follows later values of the same key. showOfflineToast shows a message
 * on the current MainActivity only when the network policy reports offline.
 */
package com.obnomex.app.inappbrowser

import android.view.View

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map

import com.obnomex.app.MainActivity
import com.obnomex.app.util.WebViewRegistry
import com.obnomex.p4p.core.App

import dagger.hilt.android.lifecycle.HiltViewModel

import de.zeit.print.android.R

import java.net.URLDecoder

import javax.inject.Inject

@HiltViewModel
class InAppBrowserViewModel @Inject constructor(
    viewsCacheManager: WebViewRegistry,
    savedStateHandle: SavedStateHandle
) : ViewModel() {
    private val viewsCache = viewsCacheManager
    val headerLiveData: LiveData<String> = savedStateHandle.getLiveData<String>("header_bundle_key")
    /**
     * The raw, undecoded value, which the fragment uses as its cache key.
     */
    val url: String? = savedStateHandle.get("url_bundle_key")
    /**
     * URLDecoder treats the value as form-encoded: "a%2Fb+c" becomes "a/b c".
     */
    val decodedUrlLiveData: LiveData<String> = savedStateHandle.getLiveData<String>("url_bundle_key")
        .map { URLDecoder.decode(it, "UTF-8") }

    fun cacheView(id: String, view: View) {
        viewsCache.register(id, view)
    }

    fun getCachedView(id: String) = viewsCache.getView(id)

    fun removeView(id: String) {
        viewsCache.release(id)
    }

    fun showOfflineToast() {
        if (App.get().getNetworkPolicy().isOnline()) return

        // this side-effect acts fine, even if we currently have no binding to the fragment
        val context: MainActivity = App.get()?.getCurrentActivity() as? MainActivity? ?: return
        val toastMessage = context.getString(R.string.offline_info_toast)
        context.showToastMessage(toastMessage, 2000)
    }

}
