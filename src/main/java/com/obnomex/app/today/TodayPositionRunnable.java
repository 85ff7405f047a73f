/*
 * Captures a fragment and a position at construction. run passes both to
 * TodayFragment.Companion.scrollTo, so the captured position is used, not a later one.
 */
package com.obnomex.app.today;

public final class TodayPositionRunnable implements Runnable {
    public final TodayFragment fragment;
    public final int position;

    public TodayPositionRunnable(TodayFragment todayFragment, int position) {
        this.fragment = todayFragment;
        this.position = position;
    }

    @Override
    public final void run() {
        TodayFragment.Companion.scrollTo(this.fragment, this.position);
    }
}
