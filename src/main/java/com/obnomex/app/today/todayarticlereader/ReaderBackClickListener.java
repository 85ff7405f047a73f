package com.obnomex.app.today.todayarticlereader;

import android.view.View;

public final class ReaderBackClickListener
implements View.OnClickListener {
    public final TodayArticleReaderFragment fragment;

    public ReaderBackClickListener(TodayArticleReaderFragment todayArticleReaderFragment) {
        this.fragment = todayArticleReaderFragment;
    }

    @Override
    public final void onClick(View view) {
        // Each click calls onCloseClicked with this fragment and the clicked view.
        this.fragment.onCloseClicked(view);
    }
}
