/*
 * Observer that forwards each emitted title, cast to String, to onTitleChanged on the reader
 * fragment.
 */
package com.obnomex.app.today.todayarticlereader;

import androidx.lifecycle.Observer;

public final class ReaderTitleObserver
implements Observer<Object> {
    public final TodayArticleReaderFragment fragment;

    public ReaderTitleObserver(TodayArticleReaderFragment todayArticleReaderFragment) {
        this.fragment = todayArticleReaderFragment;
    }

    @Override
    public final void onChanged(Object object) {
        // Null passes through; any other non-String type fails here.
        this.fragment.onTitleChanged((String)object);
    }
}
