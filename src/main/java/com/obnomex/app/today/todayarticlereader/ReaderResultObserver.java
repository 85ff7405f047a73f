/*
 * Observer that feeds each emitted Integer into onScrollYChanged on the reader fragment, along
 * with the holders it was built with.
 */
package com.obnomex.app.today.todayarticlereader;

import androidx.lifecycle.Observer;

/**
 * The same five reference objects are passed on every emission, together with the delivered
 * Integer, to onScrollYChanged. Values stored in them therefore carry over between
 * calls.
 */
public final class ReaderResultObserver
implements Observer<Object> {
    public final TodayArticleReaderFragment fragment;
    public final kotlin.jvm.internal.Ref.ObjectRef firstRef;
    public final kotlin.jvm.internal.Ref.ObjectRef secondRef;
    public final kotlin.jvm.internal.Ref.ObjectRef thirdRef;
    public final kotlin.jvm.internal.Ref.ObjectRef fourthRef;
    /**
     * An int holder, unlike the four object holders; whatever onScrollYChanged writes to it is
     * what the next emission sees.
     */
    public final kotlin.jvm.internal.Ref.IntRef extraRef;

    public ReaderResultObserver(TodayArticleReaderFragment todayArticleReaderFragment, kotlin.jvm.internal.Ref.ObjectRef firstRef, kotlin.jvm.internal.Ref.ObjectRef secondRef, kotlin.jvm.internal.Ref.ObjectRef thirdRef, kotlin.jvm.internal.Ref.ObjectRef fourthRef, kotlin.jvm.internal.Ref.IntRef extraRef) {
        this.fragment = todayArticleReaderFragment;
        this.firstRef = firstRef;
        this.secondRef = secondRef;
        this.thirdRef = thirdRef;
        this.fourthRef = fourthRef;
        this.extraRef = extraRef;
    }

    @Override
    public final void onChanged(Object object) {
        // A value of another type fails at the cast; the five holders go in the same order they
        // were given to the constructor.
        this.fragment.onScrollYChanged(this.firstRef, this.secondRef, this.thirdRef, this.fourthRef, this.extraRef, (Integer)object);
    }
}
