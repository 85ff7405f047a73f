package com.obnomex.app.htmlreader.textsize

import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams

/**
 * Applies changes from seek bar to [TextSizeViewModel] leaving the updates of [AppPreferences] and
 * [AppEvents] to its proper place.
 */
class TextSizeSeekListener(private val fragment: TextSizeFragment) : OnSeekChangeListener {
    override fun onSeeking(params: SeekParams) {}
    /**
     * onSeeking and onStartTrackingTouch do nothing, so this is the only callback that writes the bar's value through the
     * view model.
     */
    override fun onStopTrackingTouch(bar: IndicatorSeekBar) {
        fragment.viewModel.updateFontSize(bar.progress)
    }

    override fun onStartTrackingTouch(bar: IndicatorSeekBar) {}
}
