/*
 * Click handler fixed to one ad. On click it passes the fragment, that ad and the clicked view to
 * TodayFragment.Companion.openAdInBrowser.
 */
package com.obnomex.app.today;

import android.view.View;

import com.obnomex.app.today2.TodayAdModel;

public final class TodayItemClickListener implements View.OnClickListener {
    public final TodayFragment fragment;
    public final TodayAdModel ad;

    public TodayItemClickListener(TodayFragment todayFragment, TodayAdModel todayAdModel) {
        this.fragment = todayFragment;
        this.ad = todayAdModel;
    }

    @Override
    public final void onClick(View view) {
        TodayFragment.Companion.openAdInBrowser(this.fragment, this.ad, view);
    }
}
