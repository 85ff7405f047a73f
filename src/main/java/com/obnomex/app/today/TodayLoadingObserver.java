/*
 * Casts each emitted value to Boolean before calling updatePlayState on the holder given at
 * construction; any other type throws ClassCastException.
 */
package com.obnomex.app.today;

import androidx.lifecycle.Observer;

/**
 * Forwards the playing state to the audio row.
 */
public final class TodayLoadingObserver implements Observer {
    public final TodayAudioAdapter.AudioItemHolder presenter;

    public TodayLoadingObserver(TodayAudioAdapter.AudioItemHolder presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onChanged(Object value) {
        this.presenter.updatePlayState((Boolean) value);
    }
}
