package com.obnomex.app.htmlreader.textsize

import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.f_2
import com.warkiz.widget.h

/**
 * Applies changes from seek bar to [TextSizeViewModel] leaving the updates of [AppPreferences] and
 * [AppEvents] to its proper place.
 */
class TextSizeSeekListener(private val fragment: TextSizeFragment) : f_2 {
    override fun g(params: h) {}
    /**
     * g and c do nothing, so this is the only callback that writes the bar's value through the
     * view model.
     */
    override fun d(bar: IndicatorSeekBar) {
        fragment.viewModel.updateFontSize(bar.v())
    }

    override fun c(bar: IndicatorSeekBar) {}
}
