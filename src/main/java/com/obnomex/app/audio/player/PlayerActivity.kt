/*
 * Shows the full player as a window pinned to the bottom of the screen, handing a
 * FullPlayerFragment and the ZeitMediaBrowserService class to the base activity through overrides.
 * It also slides an in-layout toast up and back out after a delay, and animates its own exit.
 */
package com.obnomex.app.audio.player

import android.content.pm.ActivityInfo
import android.graphics.Point
import android.os.Bundle
import android.view.Display
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.obnomex.app.engine.audio.ZeitMediaBrowserService
import com.obnomex.audio.media.BaseMediaBrowserService
import dagger.hilt.android.AndroidEntryPoint
import de.zeit.print.android.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@AndroidEntryPoint
class PlayerActivity : Hilt_PlayerActivity() {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Calling overridePendingTransition after super.finish() makes the slide animations apply to
     * this exit.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.slide_up, R.anim.slide_down)
    }

    override fun createFragment(): Fragment {
        return FullPlayerFragment()
    }

    override fun getPlayerServiceClass(): Class<out BaseMediaBrowserService> {
        return ZeitMediaBrowserService::class.java
    }

    /**
     * The toast starts shifted down by the button's height, is shown and animates up to rest.
     * After durationMillis a lifecycleScope coroutine slides it down by its own height and hides
     * it when that animation ends; the coroutine is cancelled if the activity is destroyed first.
     */
    fun showToastMessage(message: String, durationMillis: Long) {
        val toast: View = findViewById<View>(R.id.main_toast)

        val toastText: TextView = findViewById<View>(R.id.main_toast_text) as TextView
        val button: View = findViewById<View>(R.id.main_toast_button)

        button.setOnClickListener(ToastSlideOutClickListener(toast))
        toastText.text = message

        toast.translationY = button.height.toFloat()
        toast.visibility = View.VISIBLE
        toast.animate().translationY(0f)

        // Slide the toast out again once the duration has passed
        lifecycleScope.launch {
            delay(durationMillis)
            toast.animate().translationY(toast.height.toFloat()).withEndAction { toast.visibility = View.INVISIBLE }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (resources.getBoolean(R.bool.isSmartphoneUi)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        val display: Display = windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)

        // getIdentifier returns 0 when the dimension is absent, so the added height falls back to
        // 0; for example, a 1920 px display with a 63 px status bar gives a 1983 px window.
        val statusBarHeightId: Int = resources.getIdentifier("status_bar_height",
                "dimen", "android")

        // Full screen height plus the status bar height
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, size.y + if (statusBarHeightId > 0) resources.getDimensionPixelSize(statusBarHeightId) else 0)
        window.setGravity(Gravity.BOTTOM or Gravity.FILL_HORIZONTAL)
    }
}
