/*
 * Casts the value to a raw List and calls the companion method with the fragment given at
 * construction, which is the one that receives the update.
 */
package com.obnomex.app.today;

import androidx.lifecycle.Observer;

import java.util.List;

/**
 * Passes each emitted list to updateAudioList.
 */
public final class TodayListObserver implements Observer {
    public final TodayFragment fragment;

    public TodayListObserver(TodayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        TodayFragment.Companion.updateAudioList(this.fragment, (List) value);
    }
}
