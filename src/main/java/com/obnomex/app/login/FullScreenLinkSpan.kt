package com.obnomex.app.login

import android.os.Handler
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import com.obnomex.app.issue.ViewUtils

class FullScreenLinkSpan(val fullScreenFragment: LoginFullScreenFragment, val urlSpan: URLSpan) : ClickableSpan() {

    // Hides the keyboard first, then handles the link after a short delay
    override fun onClick(view: View) {
        ViewUtils.hideKeyboard(this.fullScreenFragment)
        // Created on the thread handling the click, which is the main thread, so the runnable also
        // runs there.
        val handler = Handler()
        // The 100 ms delay gives the keyboard time to start hiding before the link opens.
        handler.postDelayed(LinkSpanRunnable(this.urlSpan, this.fullScreenFragment), 100)
    }

}
