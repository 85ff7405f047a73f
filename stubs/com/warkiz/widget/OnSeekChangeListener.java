/*
 * Stand-in for IndicatorSeekBar (com.warkiz.widget), which no registry here serves: what an
 * IndicatorSeekBar tells while it moves and when a finger takes or leaves it.
 */
package com.warkiz.widget;

public interface OnSeekChangeListener {

    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
