/*
 * Click handler that holds one fragment and one game. On click it passes both, plus the clicked
 * view, to TodayFragment.Companion.openGameInBrowser.
 */
package com.obnomex.app.today;

import android.view.View;

import com.obnomex.app.today2.TodayGameModel;

public final class TodayActionClickListener implements View.OnClickListener {
    public final TodayFragment fragment;
    public final TodayGameModel game;

    public TodayActionClickListener(TodayFragment todayFragment, TodayGameModel todayGameModel) {
        this.fragment = todayFragment;
        this.game = todayGameModel;
    }

    @Override
    public final void onClick(View view) {
        TodayFragment.Companion.openGameInBrowser(this.fragment, this.game, view);
    }
}
