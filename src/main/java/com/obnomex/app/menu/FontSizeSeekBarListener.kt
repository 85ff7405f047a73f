/*
 * Stores the font size through the menu's view model when a seek-bar drag ends; the other
 * callbacks do nothing.
 */
package com.obnomex.app.menu

import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams

class FontSizeSeekBarListener internal constructor(private val fragment: MenuFragment) : OnSeekChangeListener
{
    override fun onStartTrackingTouch(indicatorSeekBar: IndicatorSeekBar?)
    {
    }

    override fun onStopTrackingTouch(indicatorSeekBar: IndicatorSeekBar)
    {
        // Reading progress only on release stores one final value per drag.
        MenuFragment.fragmentViewModel(fragment).setFontSize(indicatorSeekBar.progress)
    }

    override fun onSeeking(seekParams: SeekParams?)
    {
    }
}
