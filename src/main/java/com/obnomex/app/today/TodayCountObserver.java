package com.obnomex.app.today;

import androidx.lifecycle.Observer;

/**
 * Forwards a count to the presenter.
 */
public final class TodayCountObserver implements Observer {
    public final TodayAdapter.TodayPresenter presenter;

    public TodayCountObserver(TodayAdapter.TodayPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onChanged(Object value) {
        TodayAdapter.TodayPresenter.updateCount(this.presenter, (Integer) value);
    }
}
