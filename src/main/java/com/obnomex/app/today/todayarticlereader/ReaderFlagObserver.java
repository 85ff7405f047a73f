package com.obnomex.app.today.todayarticlereader;

import androidx.lifecycle.Observer;

public final class ReaderFlagObserver
implements Observer<Object> {
    public final TodayArticleReaderFragment fragment;
    public final kotlin.jvm.internal.Ref.ObjectRef firstRef;
    public final kotlin.jvm.internal.Ref.ObjectRef secondRef;

    public ReaderFlagObserver(TodayArticleReaderFragment todayArticleReaderFragment, kotlin.jvm.internal.Ref.ObjectRef firstRef, kotlin.jvm.internal.Ref.ObjectRef secondRef) {
        this.fragment = todayArticleReaderFragment;
        this.firstRef = firstRef;
        this.secondRef = secondRef;
    }

    @Override
    public final void onChanged(Object object) {
        // Each Boolean emission goes to onProgressVisibilityChanged with the same two
        // references every time. A null emission arrives as null.
        this.fragment.onProgressVisibilityChanged(this.firstRef, this.secondRef, (Boolean)object);
    }
}
