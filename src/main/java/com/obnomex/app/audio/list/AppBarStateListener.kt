/*
 * Turns an app bar's raw scroll offsets into the three app bar states and reports only the changes
 * to a subclass through onStateChanged. Only this class can set state.
 */
package com.obnomex.app.audio.list

import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

abstract class AppBarStateListener : AppBarLayout.OnOffsetChangedListener {

    var state: AppBarState = AppBarState.IDLE
        private set

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // Offset 0 means expanded; with a scroll range of 300, offset -300 is collapsed and -120
        // is in between. The callback fires only on a change, and state is assigned after it, so
        // inside the callback state still holds the old value.
        val newState =
                when {
                    verticalOffset == 0 -> {
                        if (state != AppBarState.EXPANDED) {
                            onStateChanged(appBarLayout, AppBarState.EXPANDED)
                        }
                        AppBarState.EXPANDED
                    }
                    abs(verticalOffset) >= appBarLayout.totalScrollRange -> {
                        if (state != AppBarState.COLLAPSED) {
                            onStateChanged(appBarLayout, AppBarState.COLLAPSED)
                        }
                        AppBarState.COLLAPSED
                    }
                    else -> {
                        if (state != AppBarState.IDLE) {
                            onStateChanged(appBarLayout, AppBarState.IDLE)
                        }
                        AppBarState.IDLE
                    }
                }
        state = newState
    }

    abstract fun onStateChanged(appBarLayout: AppBarLayout, state: AppBarState)
}
