/*
 * On click, passes the stored fragment and the clicked view to
 * TodayFragment.Companion.onRefreshClick; the listener keeps no other state.
 */
package com.obnomex.app.today;

import android.view.View;

public final class TodayFragmentClickListener implements View.OnClickListener {
    public final TodayFragment fragment;

    public TodayFragmentClickListener(TodayFragment todayFragment) {
        this.fragment = todayFragment;
    }

    @Override
    public final void onClick(View view) {
        TodayFragment.Companion.onRefreshClick(this.fragment, view);
    }
}
