package com.obnomex.app.today;

import androidx.lifecycle.Observer;

/**
 * Forwards loading state to the presenter.
 */
public final class TodayLoadingObserver implements Observer {
    public final TodayAdapter.TodayPresenter presenter;

    public TodayLoadingObserver(TodayAdapter.TodayPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onChanged(Object value) {
        TodayAdapter.TodayPresenter.updateLoading(this.presenter, (Boolean) value);
    }
}
