/*
 * Stand-in for IndicatorSeekBar (com.warkiz.widget), which no registry here serves: one move of an
 * IndicatorSeekBar, as handed to OnSeekChangeListener.onSeeking.
 */
package com.warkiz.widget;

/**
 * Carries no float progress, thumb position or tick text, which the library's SeekParams also
 * holds.
 */
public class SeekParams {

    public final IndicatorSeekBar seekBar;
    public final int progress;
    public final boolean fromUser;

    SeekParams(IndicatorSeekBar seekBar, int progress, boolean fromUser) {
        this.seekBar = seekBar;
        this.progress = progress;
        this.fromUser = fromUser;
    }
}
