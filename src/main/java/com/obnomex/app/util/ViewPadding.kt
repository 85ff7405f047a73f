package com.obnomex.app.util

import android.view.View
import com.obnomex.app.issue.ViewUtils

/**
 * Gives a small text button (the tutorial's next and close) the app's padded touch area around it,
 * as the login screen's back button has.
 */
fun View.applyPadding() = ViewUtils.expandTouchArea(this)
