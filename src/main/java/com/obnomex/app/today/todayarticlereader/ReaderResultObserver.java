package com.obnomex.app.today.todayarticlereader;

import androidx.lifecycle.e0;

/**
 * The same five reference objects are passed on every emission, together with the delivered
 * Integer, to onScrollYChanged$lambda$44. Values stored in them therefore carry over between
 * calls.
 */
public final class ReaderResultObserver
implements e0 {
    public final TodayArticleReaderFragment fragment;
    public final kotlin.r.b.u firstRef;
    public final kotlin.r.b.u secondRef;
    public final kotlin.r.b.u thirdRef;
    public final kotlin.r.b.u fourthRef;
    public final kotlin.r.b.s extraRef;

    public ReaderResultObserver(TodayArticleReaderFragment todayArticleReaderFragment, kotlin.r.b.u firstRef, kotlin.r.b.u secondRef, kotlin.r.b.u thirdRef, kotlin.r.b.u fourthRef, kotlin.r.b.s extraRef) {
        this.fragment = todayArticleReaderFragment;
        this.firstRef = firstRef;
        this.secondRef = secondRef;
        this.thirdRef = thirdRef;
        this.fourthRef = fourthRef;
        this.extraRef = extraRef;
    }

    @Override
    public final void a(Object object) {
        TodayArticleReaderFragment.onScrollYChanged$lambda$44(this.fragment, this.firstRef, this.secondRef, this.thirdRef, this.fourthRef, this.extraRef, (Integer)object);
    }
}
