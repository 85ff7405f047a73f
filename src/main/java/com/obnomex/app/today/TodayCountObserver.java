/*
 * Observer owned by one audio item holder. Each emitted value is cast to Integer before
 * updateProgress, so a non-Integer value throws ClassCastException.
 */
package com.obnomex.app.today;

import androidx.lifecycle.Observer;

/**
 * Forwards the playback progress to the audio row.
 */
public final class TodayCountObserver implements Observer {
    public final TodayAudioAdapter.AudioItemHolder presenter;

    public TodayCountObserver(TodayAudioAdapter.AudioItemHolder presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onChanged(Object value) {
        this.presenter.updateProgress((Integer) value);
    }
}
