/*
 * Keeps cookie values in a private SharedPreferences file. It installs the stored SSO session
 * cookie into the WebView CookieManager for the host of a given URL.
 */
package com.obnomex.app.util

import android.content.Context
import android.net.Uri
import android.webkit.CookieManager
import androidx.core.content.edit
import com.obnomex.p4p.core.App

object CookieUtils {

    /**
     * The lazy initializer means App.get() is first used on the first cookie call, not when the
     * object loads.
     */
    private val preferences by lazy {
        App.get().getSharedPreferences("app_cookies", Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun clearCookies() {
        // Without commit, edit applies the change asynchronously.
        preferences.edit {
            clear()
        }
    }

    @JvmStatic
    fun saveCookie(name: String, value: String) {
        // commit = true writes synchronously, so a following setCrosswordsCookie reads the new
        // value.
        preferences.edit(commit = true) {
            putString(name, value)
        }
    }

    private fun setCookie(url: String, cookie: String): CookieManager {
        return CookieManager.getInstance().also {
            it.setAcceptCookie(true)
            it.setCookie(url, cookie)
            // flush persists the cookie store so the cookie outlives the current process.
            it.flush()
        }
    }

    @JvmStatic
    fun setCrosswordsCookie(url: String) {
        // runCatching swallows any exception, including URL parsing failures. The returns below
        // are non-local and leave setCrosswordsCookie itself.
        runCatching {
            val sessionToken = preferences.getString("zeit_sso_session_201501", null) ?: return
            // A stored token that contains "deleted" in any letter case is not installed.
            if (sessionToken.contains(other = "deleted", ignoreCase = true)) return
            val cookie = "zeit_sso_session_201501=$sessionToken"
            // Reduce the url to scheme and authority; fall back to the full url if that is empty.
            val parsedUrl = Uri.parse(url)
            val schemelessUrl = with(Uri.Builder()) {
                scheme(parsedUrl.scheme ?: "https")
                authority(parsedUrl.authority ?: url)
                build().toString()
            }.let { if(it.isNotEmpty()) it else parsedUrl.toString() }
            setCookie(schemelessUrl, cookie)
        }
    }
}
